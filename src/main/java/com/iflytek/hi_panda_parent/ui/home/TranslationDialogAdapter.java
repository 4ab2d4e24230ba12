/*
 * Adapter for a language picker dialog that changes one side of the device's translation pair. The
 * constructor turns the device controller's list of supported source/target pairs into a
 * deduplicated list of candidates for the side being edited. A candidate is marked checked when
 * some pair joins it to the language currently on the other side. onBindViewHolder uses that flag
 * and the current selection to style each row and to pick its click action. A checked row submits
 * the new pair through submitTranslation unless it equals what the device already uses; an
 * unchecked row only explains that the pair is unsupported.
 */
package com.iflytek.hi_panda_parent.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.AreaInfo;
import com.iflytek.hi_panda_parent.controller.device.TransferInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.shared.pop_dialog.ListDialog;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;

public class TranslationDialogAdapter extends ListDialog.Adapter<TranslationDialogAdapter.LanguageViewHolder> {

    // ~ Instance fields
    // ========================================================

    /**
     * 关联的界面
     */
    private BaseActivity activity;

    /**
     * 系统支持的语言列表
     */
    private ArrayList<AreaInfo> languages;

    /**
     * 是否选择主语言
     */
    private boolean fromDevice;

    /**
     * 主语言
     */
    private AreaInfo sourceLanguage;

    /**
     * 后备语言
     */
    private AreaInfo targetLanguage;

    // ~ Constructors
    // ===========================================================

    /**
     * @param activity       关联的界面
     * @param fromDevice     是否是选择主翻译语言
     * @param sourceLanguage 主翻译语言
     * @param targetLanguage 后备翻译语言
     */
    public TranslationDialogAdapter(BaseActivity activity, boolean fromDevice, AreaInfo sourceLanguage, AreaInfo targetLanguage) {
        this.activity = activity;
        this.fromDevice = fromDevice;
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;

        // languages holds each candidate once; indexOf finds repeats through AreaInfo.equals.
        languages = new ArrayList<>();
        ArrayList<TransferInfo> list = AppController.getInstance().getDeviceController().getLanguageList();

        // In source mode each pair contributes its source language, checked when the pair's target
        // matches targetLanguage on name, code and ent; the else branch mirrors this for target
        // mode against sourceLanguage.
        if (fromDevice) { // 选择主翻译语言
            for (TransferInfo info : list) {
                AreaInfo item = new AreaInfo(
                        info.getSourceName(),
                        info.getSourceCode(),
                        info.getSourceEnt());

                // 当当前使用的是这个语言
                item.setChecked(info.getTargetName().equals(targetLanguage.getName()) &&
                        info.getTargetCode().equals(targetLanguage.getCode()) &&
                        info.getTargetEnt().equals(targetLanguage.getEnt()));

                // A repeated language is not added again, but it is upgraded to checked when this
                // pair is supported and the earlier one was not; checked never reverts. Example
                // with targetLanguage en: pairs (zh→ja) then (zh→en) first add zh unchecked, then
                // the second pair sets it checked, leaving one checked zh row.
                int index = languages.indexOf(item);
                if (index >= 0 && !languages.get(index).isChecked() && item.isChecked()) {
                    languages.get(index).setChecked(true);
                } else if (index < 0) {
                    languages.add(item);
                }
            }

        } else { // 选择后备通用翻译语言
            for (TransferInfo info : list) {
                AreaInfo item = new AreaInfo(
                        info.getTargetName(),
                        info.getTargetCode(),
                        info.getTargetEnt());

                // 当当前使用的是这个语言
                item.setChecked(info.getSourceName().equals(sourceLanguage.getName()) &&
                        info.getSourceCode().equals(sourceLanguage.getCode()) &&
                        info.getSourceEnt().equals(sourceLanguage.getEnt()));

                // Same deduplication and checked upgrade as in source mode.
                int index = languages.indexOf(item);
                if (index >= 0 && !languages.get(index).isChecked() && item.isChecked()) {
                    languages.get(index).setChecked(true);
                } else if (index < 0) {
                    languages.add(item);
                }
            }
        }


    }

    // ~ Methods
    // ================================================================

    private boolean isCurrentSelection(AreaInfo language) {
        // A row is the current selection when its code and ent, not its name, equal the language
        // being edited: sourceLanguage in source mode, targetLanguage otherwise.
        return (fromDevice && language.getCode().equals(sourceLanguage.getCode())
                && language.getEnt().equals(sourceLanguage.getEnt()))
                || (!fromDevice && language.getCode().equals(targetLanguage.getCode())
                && language.getEnt().equals(targetLanguage.getEnt()));
    }

    /**
     * 当前选择的语言是不是与已有的通用翻译语言的配置一致
     *
     * @param language 选择的语言
     * @return true：当前配置的通用翻译语言
     */
    private boolean matchesCurrentConfig(AreaInfo language) {
        // Reads the pair currently applied on the device; the candidate replaces one side and the
        // other side comes from the adapter's fields, so true means submitting would change
        // nothing.
        TransferInfo info = AppController.getInstance().getDeviceController().getCurrentTranslation();
        if (fromDevice) { // 选择通用翻译语言

            return (language.getCode().equals(info.getSourceCode()) &&
                    language.getEnt().equals(info.getSourceEnt()) &&
                    targetLanguage.getCode().equals(info.getTargetCode()) &&
                    targetLanguage.getEnt().equals(info.getTargetEnt()));

        } else { // 选择后备通用翻译语言

            return (sourceLanguage.getCode().equals(info.getSourceCode()) &&
                    sourceLanguage.getEnt().equals(info.getSourceEnt()) &&
                    language.getCode().equals(info.getTargetCode()) &&
                    language.getEnt().equals(info.getTargetEnt()));

        }
    }

    /**
     * 提交选择的语言到设备侧
     *
     * @param language 选择的语言
     */
    private void submitTranslation(final AreaInfo language) {
        // The task checks the request state each time it runs: while Getting it shows the loading
        // indicator, and once finished it hides it and reports the outcome.
        OurRequest productRequest = new OurRequest();
        productRequest.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // All UI work is skipped once the activity is gone or finishing.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (productRequest.state == OurRequest.ResRequestState.Getting) {
                    activity.showLoading();
                } else if (productRequest.isFinished()) {
                    activity.hideLoading();

                    // On success the message depends on whether the device is online: offline gets
                    // the Wi-Fi hint, online gets the translation_after_device_notify text.
                    if (productRequest.errorCode == 0) {

                        if (!AppController.getInstance().getDeviceController().isDeviceOnline()) {
                            DialogUtils.showDialogWithMessage(activity,
                                    productRequest.errorCode,
                                    activity.getString(R.string.device_wifi_unconnected_hint));

                        } else {
                            DialogUtils.showDialogWithMessage(activity,
                                    productRequest.errorCode,
                                    activity.getString(R.string.translation_after_device_notify));
                        }

                    } else {
                        DialogUtils.showHintDialog(activity, productRequest.errorCode);
                    }

                }
            }
        });

        // The chosen language fills the edited side and the other side keeps its current value, so
        // in source mode the pair sent is (chosen, targetLanguage).
        if (fromDevice) {
            AppController.getInstance().getDeviceController().setTransferInfo(productRequest,
                    language.getCode(), language.getEnt(),
                    targetLanguage.getCode(), targetLanguage.getEnt());

        } else {
            AppController.getInstance().getDeviceController().setTransferInfo(productRequest,
                    sourceLanguage.getCode(), sourceLanguage.getEnt(),
                    language.getCode(), language.getEnt());
        }

    } // submitTranslation

    @Override
    public int getItemCount() {
        return (languages == null) ? 0 : languages.size();
    } // getItemCount

    @Override
    public void onBindViewHolder(LanguageViewHolder holder, int position) {

        // 刷新皮肤
        holder.updateSkin();

        // position indexes languages directly, in the order the constructor built.
        final AreaInfo language = languages.get(position);

        holder.nameView.setText(language.getName());

        // The tick icon marks only the language currently configured for the edited side.
        if (isCurrentSelection(language)) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
        }

        // Three styles: supported and current uses text_color_cell_3, supported only uses
        // text_color_cell_1, unsupported uses text_color_cell_7; all keep text_size_cell_3.
        if (language.isChecked() && isCurrentSelection(language)) {
            ViewStyles.setTextSizeAndColor(holder.nameView, "text_size_cell_3", "text_color_cell_3");

        } else if (language.isChecked()) {
            ViewStyles.setTextSizeAndColor(holder.nameView, "text_size_cell_3", "text_color_cell_1");

        } else {
            ViewStyles.setTextSizeAndColor(holder.nameView, "text_size_cell_3", "text_color_cell_7");
        }

        // Listeners are reassigned on every bind because a recycled holder keeps the listener of
        // the row it showed before.
        if (language.isChecked()) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes on every tap, even when nothing is submitted.
                    getDialog().dismiss();

                    if (matchesCurrentConfig(language)) { // 当前通用翻译语言
                        return;
                    }

                    submitTranslation(language);
                }
            });

        } else {
            // Names for the not-supported message put the candidate on the edited side; for
            // example, in source mode with candidate ja and targetLanguage en, the message is
            // formatted with (ja, en).
            String source = fromDevice ? language.getName() : sourceLanguage.getName();
            String target = fromDevice ? targetLanguage.getName() : language.getName();
            // The message is built at bind time, so the click handler only needs the final string.
            final String message = String.format(activity.getString(R.string.translation_not_supported), source, target);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDialog().dismiss();

                    if (activity == null || activity.isFinishing()) {
                        return;
                    }

                    DialogUtils.showMessage(activity, message);

                } // onClick
            });
        }

    } // onBindViewHolder

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView adds the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_translation_language, parent, false);
        return new LanguageViewHolder(v);
    }

    // ~ Inner Classes
    // ==========================================================

    public static final class LanguageViewHolder extends RecyclerViewSkinViewHolder {

        // ~ Instance fields
        // ====================================================

        private final TextView nameView;
        private final ImageView selectedIcon;

        // ~ Constructors
        // =======================================================

        public LanguageViewHolder(View itemView) {
            super(itemView);

            // 语言
            nameView = (TextView) itemView.findViewById(R.id.tv_item_language);

            // 选中图标
            selectedIcon = (ImageView) itemView.findViewById(R.id.iv_item_selected);

        }

        // ~ Methods
        // ===============================================================

        /**
         * 刷新页面皮肤信息
         *
         * @param context 上下文
         */
        @Override
        protected void applySkin(Context context) {
            // Skin resources are looked up by name each time the skin is applied.
            ViewStyles.loadImageInto(context, selectedIcon, "ic_select");
            ViewStyles.setSimplePressableBackground(itemView, "color_cell_1");
        } // applySkin

    } // LanguageViewHolder

} // TranslationDialogAdapter
