/*
 * Lists four categories, each with a count from a Utils query, and forwards a row click to the
 * activity when it implements FMusicTypeListener. Data and adapter are rebuilt in every onResume,
 * so counts refresh each time the fragment returns. onCreateView only finds the ListView.
 */
package com.fenverio.mymusictest.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.fenverio.mymusictest.R;
import com.fenverio.mymusictest.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 类描述：类型列表,显示喜好的音乐,最近播放,本地歌曲
 */
public class MusicTypeListFragment extends Fragment implements AdapterView.OnItemClickListener {
    /** 本地歌曲 喜好的歌曲 最近播放 **/
    public ListView lv_musicTypeList;
    SimpleAdapter simpleAdapter;
    List<Map<String, Object>> typeList;
    Utils utils = Utils.getUtils();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_music_type_list, container, false);// 关联布局文件
        lv_musicTypeList = (ListView) v.findViewById(R.id.lv_musicTypeList);
        return v;
    }

    public void onResume() {
        getData();
        // Keys map to views by order: typeName to tv_typeName, musicNum to tv_musicNum, and icon
        // to iv_icon. The maps built in getData hold no "icon" entry.
        simpleAdapter = new SimpleAdapter(getActivity(),
                                          typeList,
                                          R.layout.fragment_musictypelist_item,
                                          new String[] { "typeName", "musicNum", "icon" },
                                          new int[] { R.id.tv_typeName, R.id.tv_musicNum, R.id.iv_icon });
        lv_musicTypeList.setAdapter(simpleAdapter);
        lv_musicTypeList.setOnItemClickListener(this);
        super.onResume();
    }

    /**
     * 
     * 功能描述：获得音乐总数
     */
    public void getData() {
        typeList = new ArrayList<Map<String, Object>>();
        String[] typeName = new String[] { "本地歌曲", "喜欢的歌", "最近播放", "我的歌单" };
        // Counts follow the same order as typeName, so index i pairs a name with its count.
        int[] musicNum = new int[] { utils.getMusicCount(getActivity()), utils.getLoveMusicCount(getActivity()),
                utils.getLastPlayCount(getActivity()), utils.getMusicListCount(getActivity()) };
        // The bound 4 matches the length of both arrays.
        for (int i = 0; i < 4; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("typeName", typeName[i]);
            // Stored as an Integer, which SimpleAdapter shows in the TextView as text.
            map.put("musicNum", musicNum[i]);
            typeList.add(map);
        }
    }

    public interface FMusicTypeListener {
        public void onFMusicTypeClick(int position);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 to 3 follows the order of typeName in getData.
        if (getActivity() instanceof FMusicTypeListener) {
            FMusicTypeListener musiclistener = (FMusicTypeListener) getActivity();
            musiclistener.onFMusicTypeClick(position);
        }
    }

}
