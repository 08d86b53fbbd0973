/*
 * Shows the user's saved song lists in a ListView, one row per list with its name and song count,
 * and lets the user open, delete or create a list. updateData rebuilds the adapter from
 * Utils.getMusicListInfo when the view is created, on every resume and after a delete succeeds. A
 * tap stores the list name in myMusicListName and MusicListFragment.musicListName, loads that
 * list's songs and passes them to the host activity if it implements FMyMusicListener. A long
 * press opens a confirm dialog whose ok button deletes the list unless it is the one playing while
 * MainActivity.isClick is 4, and the new-list frame starts NewMusicListActivity.
 */
package com.fenverio.mymusictest.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fenverio.mymusictest.R;
import com.fenverio.mymusictest.activity.MainActivity;
import com.fenverio.mymusictest.activity.NewMusicListActivity;
import com.fenverio.mymusictest.entitys.MusicInfo;
import com.fenverio.mymusictest.utils.Utils;

import java.util.List;
import java.util.Map;

/**
 * 我的歌单fragment
 */
public class MyMusicListFragment extends Fragment implements AdapterView.OnItemClickListener,
        View.OnClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Static, so it is shared by every instance and outlives the fragment; onItemClick sets it to
     * the tapped list and the delete check compares against it.
     */
    public static String myMusicListName = "";

    /**
     * The host activity implements this to receive the songs of a tapped list together with the
     * row position that was tapped.
     */
    public interface FMyMusicListener {
        public void onFMyMusicListItemClick(List<MusicInfo> musicInfo, int position);
    }

    TextView tv_listName;
    ListView lv_musicList;
    LinearLayout ll_newMusicFrame;

    Utils utils;

    SimpleAdapter simpleAdapter;
    AlertDialog.Builder builder;
    LayoutInflater inflater;
    EditText et_musicListName;
    TextView tv_title;
    Button ok, cancel;
    AlertDialog alertDialog;
    /**
     * Row of the last long press, read later by the ok listener; a new long press replaces it
     * before the dialog is shown.
     */
    Map<String, String> map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_music_list2, container, false);
        utils = Utils.getUtils();
        // Must run before updateData, which sets the adapter on the lv_musicList found here.
        initView(v);
        updateData();
        return v;

    }


    private void initView(View v) {
        tv_listName = (TextView) v.findViewById(R.id.tv_listName);
        lv_musicList = (ListView) v.findViewById(R.id.lv_musicList);
        ll_newMusicFrame = (LinearLayout) v.findViewById(R.id.ll_newMusicFrame);

        // The title comes from a static on MusicListFragment that onItemClick also writes.
        tv_listName.setText(MusicListFragment.musicListName);
        lv_musicList.setOnItemClickListener(this);
        lv_musicList.setOnItemLongClickListener(this);
        ll_newMusicFrame.setOnClickListener(this);
    }

    //查询数据库数据
    private void updateData() {
        // Each map from getMusicListInfo holds musicListName, musicIds and musicNum; only the
        // first and last are bound, matched by position to tv_typeName and tv_musicNum. Each call
        // builds a new adapter that replaces the previous one.
        simpleAdapter = new SimpleAdapter(getActivity(), utils.getMusicListInfo(getActivity()),
                R.layout.fragment_musictypelist_item,
                new String[]{"musicListName", "musicNum"},
                new int[]{R.id.tv_typeName, R.id.tv_musicNum});
        lv_musicList.setAdapter(simpleAdapter);
        simpleAdapter.notifyDataSetChanged();//更新数据

    }

    /**
     * Inflates a fresh dialog view and builder on each call, so ok, cancel and tv_title always
     * point at the newest dialog's widgets. Hiding the EditText turns the shared layout into a
     * yes/no prompt. The dialog made by create() is not kept; onItemLongClick calls show(), which
     * creates its own.
     */
    public void initAlertDialog() {
        inflater = LayoutInflater.from(getActivity());
        View v = inflater.inflate(R.layout.alert_dialog_custom, null);

        ok = (Button) v.findViewById(R.id.btn_ok);
        cancel = (Button) v.findViewById(R.id.btn_cancel);
        et_musicListName = (EditText) v.findViewById(R.id.et_musicListName);
        tv_title = (TextView) v.findViewById(R.id.tv_title);

        et_musicListName.setVisibility(View.GONE);
        tv_title.setText("是否删除此歌单？");
        this.builder = new AlertDialog.Builder(getActivity());
        this.builder.setView(v);
        // The back key and outside touches don't close it, so only the ok and cancel listeners
        // dismiss the dialog.
        this.builder.setCancelable(false);
        this.builder.create();
    }

    /**
     * 长按条目删除歌单
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        initAlertDialog();
        // The adapter's items are the maps built by getMusicListInfo, so the cast matches.
        map = (Map<String, String>) parent.getItemAtPosition(position);
        alertDialog = builder.show();

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selectedListName = map.get("musicListName");
                Log.e("amber", "MusicListFragment.musicListName: " + MusicListFragment.musicListName);
                // Deletion is refused only when MainActivity.isClick is 4 and the chosen list is
                // the one the songs play from (myMusicListName). The dialog then closes without deleting.
                if (MainActivity.isClick == 4 && myMusicListName.equals(selectedListName)) {//当前正在播放的歌单无法删除
                    Toast.makeText(getActivity(), "您要删除的歌单当前正在播放，无法删除，请切换至其他歌曲列表！", Toast.LENGTH_SHORT).show();
                    alertDialog.dismiss();
                } else {//删除歌单
                    // On failure the dialog stays open, so the user can press ok again or cancel.
                    boolean result = utils.deleteMusicList(getActivity(), selectedListName);
                    if (result) {
                        Toast.makeText(getActivity(), "删除成功！", Toast.LENGTH_SHORT).show();
                        alertDialog.dismiss();
                        updateData();//更新数据
                    } else {
                        Toast.makeText(getActivity(), "删除失败！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });


        // Returning true consumes the long press, so onItemClick is not also called for it.
        return true;
    }

    @Override
    public void onResume() {
        // Reloading on resume shows lists created or changed in other screens, such as
        // NewMusicListActivity, when the user comes back.
        updateData();
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        myMusicListName = ((Map<String, String>) parent.getItemAtPosition(position)).get("musicListName");//获得歌单名
        // Set before the host is notified, so the list title shows the list that was just opened.
        MusicListFragment.musicListName = myMusicListName;
        // A name that matches no stored list gives an empty song list.
        List<MusicInfo> list = utils.getMusicListMusicInfoBymusicListName(getActivity(), myMusicListName);
        // A host that doesn't implement the interface is not notified, but the two static names
        // are still updated.
        if (getActivity() instanceof FMyMusicListener) {
            ((FMyMusicListener) getActivity()).onFMyMusicListItemClick(list, position);
        }
    }

    @Override
    public void onClick(View v) {
        // Only ll_newMusicFrame registers this listener, so every click here means create a new
        // list.
        Intent intent = new Intent(getActivity(), NewMusicListActivity.class);
        startActivity(intent);
    }
}
