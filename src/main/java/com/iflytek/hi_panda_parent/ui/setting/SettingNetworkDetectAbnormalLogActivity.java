/*
 * Shows a network-detection log file from the app's external networkDetect folder, named by the
 * INTENT_KEY_NAME extra, capped at 500 lines. The user can share the file path to WeChat or QQ.
 * loadLog sets logFilePath only when both the name and the folder exist, and showShareDialog
 * returns early while the path is empty, so the share button does nothing until a path is set.
 * initViews must run before loadLog because loadLog writes into logView.
 */
package com.iflytek.hi_panda_parent.ui.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ShareDialog;
import com.iflytek.hi_panda_parent.utility.ShareUtil;
import com.iflytek.hi_panda_parent.utility.ViewStyles;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class SettingNetworkDetectAbnormalLogActivity extends BaseActivity {
    private TextView logView;
    private String logFilePath;

    private void loadLog() {
        String fileName = getIntent().getStringExtra("INTENT_KEY_NAME");
        // With no file name there is no path and no text, so the screen stays blank.
        if (TextUtils.isEmpty(fileName)) return;

        File dir = getExternalFilesDir("networkDetect");
        // getExternalFilesDir returns null when shared storage is unavailable.
        if (dir == null) return;

        // The path is set before the file is read, so sharing still works if the read below fails.
        logFilePath = dir.getPath() + File.separator + fileName;
        try {
            FileInputStream inputStream = new FileInputStream(logFilePath);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder builder = new StringBuilder();
            String line;
            int count = 0;
            // Show at most 500 lines; count passes 500 only when the file is longer
            while ((line = bufferedReader.readLine()) != null && ++count <= 500) {
                builder.append(line).append("\n");
            }

            bufferedReader.close();
            inputStream.close();
            // A 500-line file ends with count 500 and gets no note. With 501 lines, the last read
            // makes count 501, the loop stops without appending that line, and the note is added.
            if (count > 500) {
                // A fixed note pointing to the full file follows the truncated text.
                builder.append("check more information from log file in /Android/data/com.iflytek.hi_panda_parent/files/networkDetect/......");
            }
            logView.setText(builder.toString());
        } catch (Exception e) {
            // Any read error leaves logView empty, while logFilePath stays set.
            e.printStackTrace();
        }
    }

    private void initViews() {
        setToolbarTitleRes(R.string.abnormal_log);
        setToolbarEndText(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        }, R.string.share);

        logView = (TextView) findViewById(R.id.tv_content);
    }

    private void showShareDialog() {
        // Guards against a missing extra or folder, in which case loadLog never set a path.
        if (TextUtils.isEmpty(logFilePath)) return;

        ArrayList<ShareDialog.Adapter.ShareItem> list = new ArrayList<>();
        list.add(new ShareDialog.Adapter.ShareItem(getString(R.string.wechat), R.drawable.common_ic_we_chat_round, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both share targets receive logFilePath rather than the truncated text shown in
                // logView.
                ShareUtil.shareTextToWechat(SettingNetworkDetectAbnormalLogActivity.this, logFilePath);
            }
        }));
        list.add(new ShareDialog.Adapter.ShareItem(getString(R.string.qq), R.drawable.common_ic_qq_round, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.shareTextToQq(SettingNetworkDetectAbnormalLogActivity.this, logFilePath);
            }
        }));

        new ShareDialog.ShareDialogBuilder(this).setAdapter(new ShareDialog.Adapter(list)).show();
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        ViewStyles.setTextSizeAndColor(logView, "text_size_cell_5", "text_color_cell_1");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_network_detect_abnormal_log);

        initViews();
        loadLog();
        // Styles logView, which initViews has already assigned; it runs after loadLog here, and
        // text and style are independent.
        refreshSkin();
    }
}
