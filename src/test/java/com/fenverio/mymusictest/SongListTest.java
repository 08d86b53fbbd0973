/*
 * Checks the 我的歌单 category: the screen lists saved song lists with their counts, a list shows and
 * plays its songs in stored order, and NewMusicListActivity names and saves a new list. It also
 * checks that a long press deletes a list only after OK and refuses while that list is playing.
 * Lists come either from saveList or from the new-list screen, and most steps go through the main
 * screen's shared lv_musicList.
 */
package com.fenverio.mymusictest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fenverio.mymusictest.activity.NewMusicListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SongListTest extends AppTest {
    private static String row(ListView list, int i) {
        View row = list.getChildAt(i);
        return text(row, R.id.tv_typeName) + " " + text(row, R.id.tv_musicNum);
    }

    private static AlertDialog longPress(ListView list, int i) {
        // The long-click listener is called directly with position and id i; the dialog it shows
        // is then the latest one ShadowAlertDialog recorded.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(i), i, i);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void mySongListsShowsEachListWithItsSongCount() {
        saveList("L1", 0, 1, 2);
        saveList("L2", 1);
        tap(R.id.lv_musicTypeList, 3);
        assertEquals("我的歌单", text(main.findViewById(R.id.fl_content), R.id.tv_listName));
        ListView lists = list(R.id.lv_musicList);
        // Lists appear in saved order with the number of ids each holds.
        assertEquals("L1 3", row(lists, 0));
        assertEquals("L2 1", row(lists, 1));
    }

    @Test
    public void newListAsksANameThenSavesTheChosenSongs() throws Exception {
        tap(R.id.lv_musicTypeList, 3);
        main.findViewById(R.id.ll_newMusicFrame).performClick();
        NewMusicListActivity screen = open(NewMusicListActivity.class).get();
        // The name dialog is up as soon as the screen opens.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View ok = dialog.findViewById(R.id.btn_ok);
        ok.performClick();
        // An empty name gives the 请输入歌单名称 toast and keeps the dialog open.
        assertEquals("请输入歌单名称", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_musicListName)).setText("Mine");
        ok.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Mine", text(screen.getWindow().getDecorView(), R.id.tv_musicListName).toString());
        View add = screen.findViewById(R.id.iv_addMusicList);
        add.performClick();
        // Adding with no song chosen gives the 请选择歌曲 toast and saves nothing.
        assertEquals("请选择歌曲", ShadowToast.getTextOfLatestToast());
        ListView rows = screen.findViewById(R.id.lv_musicList);
        tap(rows, 0);
        tap(rows, 2);
        // A second tap on row 2 unselects it, so only row 0 is saved and the list count is 1.
        tap(rows, 2);
        assertEquals(R.drawable.xuanzhong01, image(rows.getChildAt(0), R.id.iv_delete));
        assertEquals(R.drawable.buxuan01, image(rows.getChildAt(2), R.id.iv_delete));
        add.performClick();
        assertEquals("歌单已生成", ShadowToast.getTextOfLatestToast());
        run(1000);
        // After the 歌单已生成 toast the screen finishes within 1000 ms.
        assertTrue(screen.isFinishing());
        comeBack();
        assertEquals("Mine 1", row(list(R.id.lv_musicList), 0));

        main.findViewById(R.id.ll_newMusicFrame).performClick();
        screen = open(NewMusicListActivity.class).get();
        // Cancel in the name dialog finishes the whole screen.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aSongListShowsItsSongsAndPlaysThroughThem() {
        saveList("L", 2, 0);
        tap(R.id.lv_musicTypeList, 3);
        tap(R.id.lv_musicList, 0);
        assertEquals("L", text(main.findViewById(R.id.fl_content), R.id.tv_listName).toString());
        ListView rows = list(R.id.lv_musicList);
        assertEquals(2, rows.getCount());
        // Rows keep the stored order, so the third song by title comes first.
        assertEquals("Night Train", text(rows.getChildAt(0), R.id.tv_musicName).toString());
        tap(rows, 1);
        assertEquals("Evening Rain", service.getSongName());
        View bar = main.findViewById(R.id.rl_cutOverMusicArea);
        swipe(bar, 20, 180);
        assertEquals("Night Train", service.getSongName());
        swipe(bar, 20, 180);
        // Next wraps within the two songs of the list.
        assertEquals("Evening Rain", service.getSongName());
    }

    @Test
    public void longPressDeletesAListOnOkUnlessItIsPlaying() {
        saveList("L1", 0);
        saveList("L2", 1);
        tap(R.id.lv_musicTypeList, 3);
        AlertDialog dialog = longPress(list(R.id.lv_musicList), 0);
        assertEquals("是否删除此歌单？", text(dialog.findViewById(R.id.tv_title).getRootView(), R.id.tv_title).toString());
        dialog.findViewById(R.id.btn_cancel).performClick();
        // Cancel closes the dialog and keeps both lists.
        assertFalse(dialog.isShowing());
        assertEquals(2, list(R.id.lv_musicList).getCount());
        longPress(list(R.id.lv_musicList), 0).findViewById(R.id.btn_ok).performClick();
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("L2 1", row(list(R.id.lv_musicList), 0));

        tap(R.id.lv_musicList, 0);
        // The first tap opens L2, the second plays its song, and back returns to 我的歌单.
        tap(R.id.lv_musicList, 0);
        back();
        longPress(list(R.id.lv_musicList), 0).findViewById(R.id.btn_ok).performClick();
        // Deleting the playing list is refused with a toast and the list stays.
        assertEquals("您要删除的歌单当前正在播放，无法删除，请切换至其他歌曲列表！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list(R.id.lv_musicList).getCount());

        back();
        // Reopened from the categories, the refusal still holds, so it depends on the list being
        // played, not on the screen it is asked from.
        tap(R.id.lv_musicTypeList, 3);
        longPress(list(R.id.lv_musicList), 0).findViewById(R.id.btn_ok).performClick();
        assertEquals("您要删除的歌单当前正在播放，无法删除，请切换至其他歌曲列表！", ShadowToast.getTextOfLatestToast());
        assertEquals("L2 1", row(list(R.id.lv_musicList), 0));
    }
}
