/*
 * Lets the user build a named song list. A name dialog opens as the screen starts, and every song
 * from Utils.getMusicInfo is listed. Item clicks toggle songs into the public static positionList
 * and myMusicIds. The add button joins the chosen ids and saves them with utils.addMusicList under
 * the entered name. onResume clears both selection lists, and MainActivity.isType is set to 3 in
 * onCreate and onResume.
 */
package com.fenverio.mymusictest.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenverio.mymusictest.R;
import com.fenverio.mymusictest.adapter.MusicListAdapter;
import com.fenverio.mymusictest.application.MyApplication;
import com.fenverio.mymusictest.entitys.MusicInfo;
import com.fenverio.mymusictest.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class NewMusicListActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	TextView tv_musicListName;
	ListView lv_musicList;
	ImageView iv_addMusicList;
	MusicListAdapter musicListAdapter;
	/**
	 * Clicked positions as strings, added in step with myMusicIds; cleared in onResume and on
	 * cancel.
	 */
	public static List<String> positionList = new ArrayList<String>();
	/**
	 * Selected song ids as strings, in click order; joined with '-' when the list is saved.
	 */
	public static List<String> myMusicIds = new ArrayList<String>();
	/**
	 * Last position that was deselected; onItemClick adds a song only when the clicked position
	 * differs from this value.
	 */
	public static int isSelected = -1;
	// 对话框
	AlertDialog alertDialog;
	LayoutInflater inflater;
	EditText et_musicListName;
	Button ok, cancel;
	Utils utils;

	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_new_music_list);
		utils = Utils.getUtils();
		myApplication =(MyApplication) getApplication();
		initSkin();
		MainActivity.isType = 3;
		initView();
		updateData();

	}

	MyApplication myApplication;

	private void initSkin() {
		getWindow().setBackgroundDrawableResource(
				myApplication.getSkinArray()[myApplication.getSkinIndex()]);
	}

	protected void onResume() {

		MainActivity.isType = 3;
		// Each return to this screen starts with an empty selection.
		positionList.clear();
		myMusicIds.clear();
		super.onResume();
	}

	private void initView() {
		tv_musicListName = (TextView) findViewById(R.id.tv_musicListName);
		lv_musicList = (ListView) findViewById(R.id.lv_musicList);
		iv_addMusicList = (ImageView) findViewById(R.id.iv_addMusicList);

		musicListAdapter = new MusicListAdapter(getApplicationContext());
		lv_musicList.setOnItemClickListener(this);
		iv_addMusicList.setOnClickListener(this);

		// 对话框初始化
		inflater = LayoutInflater.from(getApplicationContext());
		View v = inflater.inflate(R.layout.alert_dialog_custom, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(v);
		builder.setCancelable(false);
		builder.create();
		// show both creates and displays the dialog, so it appears as soon as the screen opens;
		// setCancelable(false) leaves only ok or cancel to close it.
		alertDialog = builder.show();
		ok = (Button) v.findViewById(R.id.btn_ok);
		cancel = (Button) v.findViewById(R.id.btn_cancel);
		et_musicListName = (EditText) v.findViewById(R.id.et_musicListName);
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);

	}

	/*
	 * 数据更新
	 */
	private void updateData() {
		// The adapter always lists every song returned by Utils.getMusicInfo.
		musicListAdapter.setList(utils.getMusicInfo(getApplicationContext()));
		lv_musicList.setAdapter(musicListAdapter);
		musicListAdapter.notifyDataSetChanged();
	}

	/**
	 * item点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.e("amber", "点击item后的posttion" + position);

		MusicInfo musicInfo = (MusicInfo) parent.getItemAtPosition(position);
		// A position already in positionList has its id removed and is recorded in isSelected,
		// while its entry stays in positionList.
		if (positionList.size() > 0) {
			for (int i = 0; i < positionList.size(); i++) {
				//如果点击的item的索引存在于positionList中，则表示已选中，再次点击则取消选中，
				// 同时将musicid删除
				if (Integer.parseInt(positionList.get(i)) == position) {
					myMusicIds.remove(musicInfo.musicId + "");
					isSelected = position;
					break;
				}
			}
			// Adds when the click did not just match, e.g. a first click on position 3 adds its
			// song id and "3".
			if (isSelected != position) {
				//如果点击的item的索引没有存在于positionList中，则表示未选中，
				// 随之将positionList里面添加索引 同时将musicid也添加
				myMusicIds.add(musicInfo.musicId + "");
				positionList.add(position + "");
			}
		} else {
			myMusicIds.add(musicInfo.musicId + "");
			positionList.add(position + "");
		}
		musicListAdapter.notifyDataSetChanged();

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ok.getId()) {
			// An empty name keeps the dialog open with a prompt; otherwise the name is copied to
			// tv_musicListName, which is what gets saved later.
			if (et_musicListName.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(), "请输入歌单名称",
						Toast.LENGTH_SHORT).show();
			} else {
				tv_musicListName.setText(et_musicListName.getText());
				alertDialog.dismiss();
			}
		}

		if (v.getId() == cancel.getId()) {
			// Cancel clears the positions and leaves the screen without saving anything.
			positionList.clear();
			alertDialog.dismiss();
			finish();
		}

		if (v.getId() == iv_addMusicList.getId()) {
			String ids = "";
			if(myMusicIds.size()>0){
				for(int i = 0;i<myMusicIds.size();i++){
					// Ids are joined with a trailing '-', and then the last character is cut:
					// ["12","7"] becomes "12-7-" and then "12-7".
					ids +=myMusicIds.get(i)+"-";
				}
				
				ids = ids.substring(0, ids.length()-1);
				Log.e("amber","positionList的is们"+ids);
				long id;
				id= utils.addMusicList(getApplicationContext(),tv_musicListName.getText().toString(),ids);
				// A positive id from addMusicList means the list was saved; the screen then closes
				// one second later through a new Handler on the UI thread.
				if(id>0){
					myMusicIds.clear();
					musicListAdapter.notifyDataSetChanged();
					Toast.makeText(getApplicationContext(), "歌单已生成", Toast.LENGTH_SHORT).show();
					//一秒后再finish;
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}, 1000);
				}else{
					Toast.makeText(getApplicationContext(), "歌单生成失败", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(getApplicationContext(), "请选择歌曲", Toast.LENGTH_SHORT).show();
			}

		}
	}
	
	

}
