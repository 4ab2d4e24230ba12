/*
 * Stores and loads assistant chat entries through the data store that AppController provides.
 * Writes build an AssistantRecord of a fixed type, insert it, copy the returned id back and wrap
 * the record in the matching item class. Reads turn each stored record into a DialAssistantItem or
 * a TextTtsAssistantItem by its type.
 */
package com.iflytek.hi_panda_parent.controller.assistant;

import android.content.Context;

import com.iflytek.hi_panda_parent.framework.AppController;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class AssistantManager {

    /**
     * 查询指定id之前的若干条记录
     *
     * @param beforeId 起始id
     * @param count    查询条数
     * @return 记录列表
     */
    public ArrayList<AssistantItem> loadItemsBefore(long beforeId, int count) {
        ArrayList<AssistantItem> assistants = new ArrayList<>();
        // The count is passed to queryAssistantChats negated. Records whose type is neither Dial
        // nor Operation_TEXT_TTS are skipped, so the list can hold fewer than count items.
        for (AssistantRecord record : AppController.getInstance().getDataStore().queryAssistantChats(beforeId, -count)) {
            if (record.getType() == AssistantType.Dial) {
                assistants.add(new DialAssistantItem(record));
            } else if (record.getType() == AssistantType.Operation_TEXT_TTS) {
                assistants.add(new TextTtsAssistantItem(record));
            }
        }
        return assistants;
    }

    /**
     * @param count 查询条数
     * @return 最新的若干条记录
     */
    public ArrayList<AssistantItem> loadLatestItems(int count) {
        // Long.MAX_VALUE is passed as the id bound, and no long id can be larger.
        return loadItemsBefore(Long.MAX_VALUE, count);
    }


    public TextTtsAssistantItem addAnswerText(String text) {
        AssistantRecord record = new AssistantRecord();
        record.setType(AssistantType.Operation_TEXT_TTS);
        record.setResType(AssistantResType.Text);
        record.setTitle("");
        record.setSubtitle("");
        record.setContent(text);
        record.setTime(new Date());
        // An id of -1 from the insert means the write failed, and the caller gets null instead of
        // an item.
        long id = AppController.getInstance().getDataStore().insertAssistantChat(record);
        if (id != -1) {
            record.setId(id);
            return new TextTtsAssistantItem(record);
        } else {
            return null;
        }
    }

    public DialAssistantItem createItem(AssistantResType resType,
                                                 String title,
                                                 String subtitle,
                                                 String content) {
        AssistantRecord record = new AssistantRecord();
        record.setType(AssistantType.Dial);
        record.setResType(resType);
        record.setTitle(title);
        record.setSubtitle(subtitle);
        record.setContent(content);
        record.setTime(new Date());
        long id = AppController.getInstance().getDataStore().insertAssistantChat(record);
        if (id != -1) {
            record.setId(id);
            return new DialAssistantItem(record);
        } else {
            return null;
        }
    }

    public boolean deleteItem(long id) {
        // Any result other than -1 from the store counts as success.
        return AppController.getInstance().getDataStore().deleteAssistantChat(id) != -1;
    }

    public File getRecordDir(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable. In that case an
        // assistant folder under internal storage is used, and the result of mkdirs is not
        // checked.
        File dir = context.getExternalFilesDir("assistant");
        if (dir == null) {
            dir = new File(context.getFilesDir().getPath() + File.separator + "assistant");
            dir.mkdirs();
        }
        return dir;
    }

}
