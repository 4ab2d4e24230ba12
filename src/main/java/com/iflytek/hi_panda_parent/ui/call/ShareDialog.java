/*
 * Bottom-sheet dialog that shares a recorded video or image file with one of two messaging apps
 * chosen from a one-row grid. onCreate checks that the file exists, asks the media scanner to
 * index it, and builds an ACTION_SEND intent whose MIME type comes from mediaType. A tap on a grid
 * item resolves a URI for the file, checks that the target package can receive the share, points
 * the intent at that package's activity, starts it and closes the dialog. shareIntent and
 * videoFile are set in onCreate and reused by every click, so clicks depend on onCreate having run
 * past the file check. The context is cast to Activity when a share is made, so the dialog must be
 * built with an Activity.
 */
package com.iflytek.hi_panda_parent.ui.call;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.utility.LogUtil;
import com.iflytek.hi_panda_parent.utility.ViewStyler;

import java.io.File;
import java.util.List;

/**
 * Title: 分享Dialog
 */

public class ShareDialog extends Dialog {

    private RecyclerView recyclerView;
    private Intent shareIntent;
   private   String filePath;
   private  File videoFile;
   private Context context;
    private ShareAdapter adapter;
    /**
     * SHARE_LABELS and SHARE_ICONS are parallel arrays indexed by adapter position, which is also
     * the case number in the click switch.
     */
    final static  String[] SHARE_LABELS={"微信","QQ"};
    final static int[] SHARE_ICONS = { R.drawable.img_share_wechat_nor,R.drawable.img_share_qzone_nor };
    /**
     * 0 selects video and 1 selects image, both for the intent type and for the MediaStore table
     * searched; other values leave the intent without a type and the table URI null.
     */
    private int mediaType;
    public ShareDialog(Context context,String filePath,int mediaType) {
        super(context, R.style.YsBottomDialog);
        this.context = context;
        this.filePath = filePath;
        this.mediaType = mediaType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Zero decor padding together with MATCH_PARENT width lets the sheet span the screen edge
        // to edge at the bottom.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setDimAmount(0.3f);

        // When the file is missing the dialog shows a toast, dismisses and returns before the
        // intent and grid are set up, so no items appear.
        videoFile = new File(filePath);
        if (videoFile.exists()) {
            Log.d("share","exsit");
            //扫描目录更新通知系统相册
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // The scan request runs in the background, so a tap right after opening may not yet
            // find the file in MediaStore.
            Uri contentUri = Uri.fromFile(videoFile);
            mediaScanIntent.setData(contentUri);
            context.sendBroadcast(mediaScanIntent);


        } else {
            Toast.makeText(context, "视频文件不存在", Toast.LENGTH_SHORT).show();
            dismiss();
            return;
        }


        shareIntent = new Intent(Intent.ACTION_SEND);
        switch (mediaType){
            case 0:
                shareIntent.setType("video/*");
                break;
            case 1:
                shareIntent.setType("image/*");

                break;
        }


        recyclerView = (RecyclerView) findViewById(R.id.v_share);


        ViewStyler.applyBackground(recyclerView, "color_bg_1");
        // One column per label keeps every target in a single row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, SHARE_LABELS.length));
        adapter = new ShareAdapter();
        recyclerView.setAdapter(adapter);
    }


    class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareViewHolder> {

        @Override
        public ShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ShareViewHolder holder, int position) {
            bindItem(holder, position);
        }


        /**
         * 判断应用是否安装
         *
         * @param packageName 包名
         */
        private boolean isAppInstalled(String packageName) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("video/*");
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> resInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            ResolveInfo resolveInfo = null;
            for (ResolveInfo res : resInfo) {
                if (packageName.equals(res.activityInfo.applicationInfo.packageName)) {
                    resolveInfo = res;
                    break;
                }
            }
            if (resolveInfo != null) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * 根据视频文件路径查询系统索引的uri
         */
        private Uri findMediaUri(String audioPath, Activity activity) {
            // Walks every row of the chosen MediaStore table and compares its DATA column with the
            // exact path. On a match it appends the row id to the table URI, so id 42 yields the
            // table URI followed by "/42"; with no match it returns null.
            Uri contentUri = null;
            switch (mediaType){
                case 0:
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    break;
                case 1:
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    break;

            }


            // managedQuery ties the cursor's lifetime to the activity, which is why an Activity is
            // passed in.
            Cursor cursor = activity.managedQuery(contentUri, null,
                    null, null, null);
            // On an empty table moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and null is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String data = cursor.getString(cursor
                        .getColumnIndex(MediaStore.MediaColumns.DATA));
                if (audioPath.equals(data)) {
                    int id = cursor.getInt(cursor
                            .getColumnIndex(MediaStore.MediaColumns._ID));
                    return Uri.withAppendedPath(contentUri, "" + id);
                }
                cursor.moveToNext();
            }
            return null;
        }


        public ShareViewHolder createItemHolder(ViewGroup parent, int viewType) {
            return new ShareViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_share, parent, false));
        }
        public void bindItem(final ShareViewHolder holder, final int position) {
            ViewStyler.styleText(holder.labelView, "text_size_label_4",
                    "text_color_label_2");
            holder.labelView.setText(SHARE_LABELS[position]);
            holder.iconView.setImageResource(SHARE_ICONS[position]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri;
                    if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.N){
                        uri = findMediaUri(filePath, (Activity) context);
                        if (uri == null) {
                            // Not indexed yet: share it through the app's file provider, as ShareUtil does.
                            uri = FileProvider.getUriForFile(context, "com.iflytek.hi_panda_parent.allFileProvider", videoFile);
                        }
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }else{
                        uri = Uri.fromFile(videoFile);
                    }

                    // Each tap replaces the previous stream extra, so reusing the shared intent
                    // across taps sends the current URI.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    switch (position) {
                        case 0: //微信分享

                            // When the target cannot receive video, the toast is shown and the
                            // handler returns early, skipping the dismiss at the end so the user
                            // can pick another target.
                            if (!isAppInstalled("com.tencent.mm")) {
                                Toast.makeText(context, R.string.share_wx_not_install, Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                // setClassName makes the intent explicit, so the chooser is
                                // skipped and only that package's activity can receive it.
                                shareIntent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                                context.startActivity(shareIntent);
                                dismiss();
                            }
                            break;
                        case 1://qq：空间
                            LogUtil.debug("share","qq");
                            if (!isAppInstalled("com.tencent.mobileqq")) {
                                Toast.makeText(context, R.string.share_qq_not_install, Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                shareIntent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                                context.startActivity(shareIntent);
                                dismiss();
                            }
                            break;
                        default:
                            break;
                    }
                    // Positions without a case, and the successful cases, end here with the dialog
                    // closed.
                    dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return SHARE_LABELS.length;
        }

        class ShareViewHolder extends RecyclerView.ViewHolder {

            private final TextView labelView;
            private final ImageView iconView;

            public ShareViewHolder(View itemView) {
                super(itemView);
                iconView = (ImageView) itemView.findViewById(R.id.item_img_share);
                labelView = (TextView) itemView.findViewById(R.id.item_tv_share);
            }
        }
    }
}
