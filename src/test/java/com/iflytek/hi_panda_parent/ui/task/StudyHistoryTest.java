/*
 * Adds a study plan at 20:00 today through the task controller, opens the history list from the
 * task table and checks that the plan shows as studying with 0/2 and 0% progress. Tapping it must
 * then open the album screen for album A3001, marked as already added. Each next call takes the
 * activity the previous click started, so the steps must run in this order.
 */
package com.iflytek.hi_panda_parent.ui.task;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.content.obsalin.ObsaLinAlbumActivity;
import com.obsalin.android.common.request.OurRequest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class StudyHistoryTest extends TaskTestBase {

    @Test
    public void historyListsTheStudyPlansWithTheirProgressAndOpensTheAlbum() {
        signInWithDevice();
        OurRequest add = new OurRequest();
        AppController.getInstance().getTaskController().addTask(add, todayAt(20, 0), "英语启蒙", "A3001", 1, 1, false);
        done(add);
        TaskTableActivity table = Robolectric.buildActivity(TaskTableActivity.class).setup().get();
        clickText(table, table.getString(R.string.history_record));
        StudyHistoryActivity history = next(table, StudyHistoryActivity.class);
        waitText(history, history.getString(R.string.studying));
        waitText(history, "英语启蒙");
        // The progress texts are what the test data for this album gives before anything is
        // studied.
        waitText(history, "0/2");
        waitText(history, "0%");
        clickText(history, "英语启蒙");
        ObsaLinAlbumActivity album = next(history, ObsaLinAlbumActivity.class);
        assertEquals("A3001", album.getIntent().getStringExtra("album_id"));
        waitText(album, album.getString(R.string.study_plan_already_added));
    }
}
