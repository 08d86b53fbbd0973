/*
 * Shows one song list picked by MainActivity.isType and narrowed by the search box. Typing changes
 * the static key, which updateData uses to filter rows and MusicListAdapter uses to highlight
 * matches. The static list and position are shared with other classes in the same way. A row click
 * stores its position, reloads the list and passes the filtered list with that position to the
 * activity when it implements FMusicListener. musicListName must be set before the view is
 * created, because it fills the title.
 */
package com.fenverio.mymusictest.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenverio.mymusictest.R;
import com.fenverio.mymusictest.activity.MainActivity;
import com.fenverio.mymusictest.adapter.MusicListAdapter;
import com.fenverio.mymusictest.entitys.MusicInfo;
import com.fenverio.mymusictest.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 类描述：音乐列表信息
 */
public class MusicListFragment extends Fragment implements AdapterView.OnItemClickListener {
    public static String key = "";
    public ListView lv_musicList;
    MusicListAdapter musicListAdapter;
    public TextView tv_listName;
    Utils utils = Utils.getUtils();
    public static List<MusicInfo> list;
    /** 顶部歌曲列表名字 **/
    public static String musicListName;
    public ImageView iv_menu;
    public EditText et_search;
    /**
     * -1 means no row has been clicked yet; the adapter compares this value with each row
     * position.
     */
    public static int position = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_music_list, container, false);// 关联布局文件
        initView(v);
        updateData();
        return v;
    }

    /**
     * 
     * 功能描述：初始化Views
     */
    private void initView(View v) {
        tv_listName = (TextView) v.findViewById(R.id.tv_listName);
        lv_musicList = (ListView) v.findViewById(R.id.lv_musicList);
        et_search = (EditText) v.findViewById(R.id.et_search);
        musicListAdapter = new MusicListAdapter(getActivity());
        tv_listName.setText(musicListName);
        lv_musicList.setOnItemClickListener(this);
        et_search.addTextChangedListener(new EditChangedListener());
    }

    @Override
    public void onResume() {
        // Clearing the box first runs the text watcher, which resets key when the box held text,
        // so the list reloads unfiltered.
        et_search.setText("");
        updateData();
        super.onResume();
    }

    public List<MusicInfo> getTypeList(int isType) {
        List<MusicInfo> list = new ArrayList<MusicInfo>();
        // Values 0, 1, 2 and 4 each call a different Utils query, and 3 or any other value returns
        // an empty list. For 4, the list name comes from MyMusicListFragment.myMusicListName.
        if (isType == 0) {
            list = utils.getMusicInfo(getActivity());
        }
        if (isType == 1) {
            list = utils.getLoveMusic(getActivity());
        }
        if (isType == 2) {
            list = utils.getLastPlayList(getActivity());
        }
        if (isType == 4) {
            list = utils.getMusicListMusicInfoBymusicListName(getActivity(), MyMusicListFragment.myMusicListName);
        }
        return list;
    }

    /**
     * 
     * 功能描述：更新View
     */
    private void updateData() {
        list = getTypeList(MainActivity.isType);
        // Keeps rows whose song or singer name contains the key, ignoring case; for example, key
        // "LI" keeps singer "Lily". No matches give an empty list.
        if (!key.equals("")) {
            List<MusicInfo> searchList = new ArrayList<MusicInfo>();
            for (int i = 0; i < list.size(); i++) {
                MusicInfo musicInfo = list.get(i);
                if (musicInfo.musicName.toLowerCase().contains(key.toLowerCase())
                        || musicInfo.singerName.toLowerCase().contains(key.toLowerCase())) {
                    searchList.add(musicInfo);
                }
            }
            list = searchList;
        }
        musicListAdapter.setList(list);
        // Setting the adapter again on each call rebinds the whole list.
        lv_musicList.setAdapter(musicListAdapter);
        musicListAdapter.notifyDataSetChanged();
    }

    public interface FMusicListener {
        public void onFMusicListItemClick(List<MusicInfo> list, int position);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is stored before updateData so the redraw marks this row. It counts within
        // the filtered list, and that same list is passed on.
        MusicListFragment.position = position;
        updateData();
        if (getActivity() instanceof FMusicListener) {
            FMusicListener musiclistener = (FMusicListener) getActivity();
            musiclistener.onFMusicListItemClick(list, position);
        }
    }

    private class EditChangedListener implements TextWatcher {
        /**
         * Holds the text before the latest edit, so events where the text did not really change
         * can be skipped.
         */
        CharSequence old = "";

        @Override
        public void beforeTextChanged(CharSequence s,
                                      int start,
                                      int count,
                                      int after) {
            old = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s,
                                  int start,
                                  int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A setText with the current text leaves key unchanged and skips the reload.
            if (!s.toString().equals(old)) {
                key = s.toString();
                Log.e(" amber9 afterTextChanged: ", "key :" + key);
                updateData();
            }
        }
    }
}
