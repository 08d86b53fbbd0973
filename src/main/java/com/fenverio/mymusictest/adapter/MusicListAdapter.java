/*
 * Feeds a ListView with MusicInfo rows and reuses row views through a ViewHolder kept in each
 * view's tag. getView reads static state owned by other classes. MusicListFragment.key drives
 * case-insensitive highlighting of the song and singer names. When MainActivity.isType is 3,
 * NewMusicListActivity.positionList and isSelected turn the trailing image into a selection
 * marker; otherwise MusicListFragment.position marks the clicked row. Until setList is called with
 * rows, the adapter shows an empty list.
 */
package com.fenverio.mymusictest.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenverio.mymusictest.R;
import com.fenverio.mymusictest.activity.MainActivity;
import com.fenverio.mymusictest.activity.NewMusicListActivity;
import com.fenverio.mymusictest.entitys.MusicInfo;
import com.fenverio.mymusictest.fragment.MusicListFragment;

import java.util.ArrayList;
import java.util.List;

public class MusicListAdapter extends BaseAdapter {
    /** 音乐集合 */
    List<MusicInfo> list = new ArrayList<MusicInfo>();
    /** 把布局文件成View对象 */
    LayoutInflater inflater;

    /**
     * 
     * 功能描述：构造方法
     */
    public MusicListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 
     * 功能描述：设置集合
     */
    public void setList(List<MusicInfo> list) {
        this.list = list;
    }

    /**
     * 功能描述：获得集合数量
     */
    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * 功能描述：获得Itme对象
     */
    @Override
    public Object getItem(int position) {

        return list.get(position);
    }

    /**
     * 功能描述：获得Itme的Id
     */
    @Override
    public long getItemId(int position) {

        // The row index doubles as the id, so ids follow positions, not songs.
        return position;
    }

    /**
     * 功能描述：样式相关设置
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled row is available, so a row is inflated and its
        // child views are looked up once and stored in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            // 获得View对象
            convertView = inflater.inflate(R.layout.fragment_musiclist_item, null);
            holder.tv_musicName = (TextView) convertView.findViewById(R.id.tv_musicName);
            holder.tv_singerName = (TextView) convertView.findViewById(R.id.tv_singerName);
            holder.tv_duration = (TextView) convertView.findViewById(R.id.tv_duration);
            holder.tv_musicSize = (TextView) convertView.findViewById(R.id.tv_musicSize);
            holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 当前的Item
        MusicInfo info = list.get(position);
        // 如果搜索过滤的关键字不为空
        if (!MusicListFragment.key.equals("")) {
            SpannableStringBuilder mBuilder = new SpannableStringBuilder(info.musicName);
            // Only the first match is highlighted, and the comparison is done in lower case. For
            // example, key "ab" and name "xABy" give fstart 1 and fend 3, which colors "AB". Both
            // names must be non-null while a key is set.
            int fstart = info.musicName.toLowerCase().indexOf(MusicListFragment.key.toLowerCase());
            if (fstart != -1) {
                int fend = fstart + MusicListFragment.key.length();
                mBuilder.setSpan(new ForegroundColorSpan(Color.YELLOW), fstart, fend,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.tv_musicName.setText(mBuilder);
            } else {
                holder.tv_musicName.setText(info.musicName);// 让原来一些关键字从高亮变为普通的文字
            }
            SpannableStringBuilder rBuilder = new SpannableStringBuilder(info.singerName);
            // Same lookup for the singer, colored green instead of yellow.
            int rstart = info.singerName.toLowerCase().indexOf(MusicListFragment.key.toLowerCase());
            if (rstart != -1) {
                int rend = rstart + MusicListFragment.key.length();
                rBuilder.setSpan(new ForegroundColorSpan(Color.GREEN), rstart, rend, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.tv_singerName.setText(rBuilder);
            } else {
                holder.tv_singerName.setText(info.singerName);// 让原来一些关键字从高亮变为普通的文字
            }
        } else {
            holder.tv_musicName.setText(info.musicName);
            holder.tv_singerName.setText(info.singerName);
        }
        holder.tv_duration.setText(info.duration + "");
        holder.tv_musicSize.setText(info.musicSize + "");
        Log.e("amber", "MainActivity.isType: " + MainActivity.isType);
        // 选择模式下显示选择框
        if (MainActivity.isType == 3) {
            List<String> positionList = NewMusicListActivity.positionList;

            // The image is reset to buxuan01 first because a recycled row may still show
            // xuanzhong01.
            holder.iv_delete.setImageResource(R.drawable.buxuan01);

            if (positionList.size() > 0) {// 如果有选中的
                for (int i = 0; i < positionList.size(); i++) {
                    // Entries are row positions stored as decimal strings; a non-numeric entry
                    // makes parseInt throw NumberFormatException.
                    if (Integer.parseInt(positionList.get(i)) == position) {
                        Log.e("amber", "positionList.get(i)" + positionList.get(i) + "   position: " + position);
                        holder.iv_delete.setImageResource(R.drawable.xuanzhong01);
                    }
                }
                // isSelected names one row to deselect. When that row is drawn, its string is
                // removed from positionList, the image goes back to buxuan01, and isSelected is
                // reset to -1 so this happens once. For example, isSelected 4 removes the entry
                // "4". This check only runs while positionList is non-empty.
                if (NewMusicListActivity.isSelected == position) {
                    // Passing a String selects List.remove(Object), which removes the first equal
                    // entry rather than the entry at that index.
                    boolean remove = NewMusicListActivity.positionList.remove(position + "");
                    Log.e("amber", "positionList.size()  " + NewMusicListActivity.positionList.size() + "是否删除成功： "
                            + remove + "   isSelected" + NewMusicListActivity.isSelected);
                    holder.iv_delete.setImageResource(R.drawable.buxuan01);
                    NewMusicListActivity.isSelected = -1;
                }
            }
            holder.iv_delete.setVisibility(View.VISIBLE);
        } else {
            Log.e("amber", "MusicListFragment.position == position");
            // The clicked row gets the music06 image, though the image view is hidden just below
            // in this mode.
            if (MusicListFragment.position == position) {
                holder.iv_delete.setImageResource(R.drawable.music06);
            }
            holder.iv_delete.setVisibility(View.GONE);
        }

        return convertView;
    }

    /** 优化listView效果 **/
    public class ViewHolder {
        TextView tv_musicName;
        TextView tv_singerName;
        TextView tv_duration;
        TextView tv_musicSize;
        ImageView iv_delete;
    }
}
