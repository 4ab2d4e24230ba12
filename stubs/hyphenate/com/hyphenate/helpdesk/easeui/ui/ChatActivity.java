// Stand-in for the Easemob customer service SDK (helpdesk easeui): the customer service chat
// screen. It shows which service number was asked for and that no agent can be reached here.
package com.hyphenate.helpdesk.easeui.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.hyphenate.helpdesk.easeui.HuanXinActivityCollector;

public class ChatActivity extends Activity {

    public static final String EXTRA_SERVICE_IM_NUMBER = "service_im_number";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HuanXinActivityCollector.add(this);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("客服 " + getIntent().getStringExtra(EXTRA_SERVICE_IM_NUMBER) + "\n暂时无法连接客服");
        setContentView(text);
    }

    @Override
    protected void onDestroy() {
        HuanXinActivityCollector.remove(this);
        super.onDestroy();
    }
}
