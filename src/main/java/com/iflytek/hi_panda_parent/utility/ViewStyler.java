/*
 * Applies skin-driven appearance to Android views: colour, dimension, text-size and drawable keys
 * are resolved through AppController's skin controller and built into GradientDrawable,
 * StateListDrawable, LayerDrawable or ColorStateList objects set on the view. Plain backgrounds
 * form a chain, applyBackground to applyBackgroundWithRadius to applyBackgroundWithStroke, each
 * passing null for what it leaves out. Pressed looks repeat the normal content under a SRC_ATOP
 * colour filter of panda_control_mask_color. Image backgrounds load asynchronously through Glide,
 * and the pending target is kept in the view's key_target_tag so the next load on that view clears
 * the earlier one first.
 */
package com.iflytek.hi_panda_parent.utility;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import com.google.android.material.tabs.TabLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;

/**
 * 控件外观工具类
 */
public class ViewStyler {
    /**
     * 设置控件的背景色
     *
     * @param target
     * @param backgroundName
     */
    public static void applyBackground(View target, String backgroundName) {
        // The null radius key is passed down the chain, so this background gets neither rounded
        // corners nor a stroke.
        applyBackgroundWithRadius(target, backgroundName, null);
    }

    /**
     * 设置控件的背景色和圆角
     *
     * @param target
     * @param backgroundName
     * @param radiusName
     */
    public static void applyBackgroundWithRadius(View target, String backgroundName, String radiusName) {
        // The null stroke key makes applyBackgroundWithStroke skip its stroke step.
        applyBackgroundWithStroke(target, backgroundName, radiusName, null);
    }

    /**
     * 设置控件的背景色
     *
     * @param target
     * @param backgroundName
     * @param strokeName
     */
    public static void applyBackgroundWithStroke(View target, String backgroundName, String radiusName, String strokeName) {
        if (target == null) {
            return;
        }
        // A fresh drawable is built on each call and replaces the view's background; a null or
        // empty key skips only its own attribute, so an empty backgroundName leaves the shape with
        // no fill set.
        GradientDrawable backgroundGd = new GradientDrawable();
        if (!TextUtils.isEmpty(backgroundName)) {
            backgroundGd.setColor(AppController.getInstance().getSkinController().getColor(backgroundName));
        }

        if (!TextUtils.isEmpty(radiusName)) {
            backgroundGd.setCornerRadius(AppController.getInstance().getSkinController().getDimension(radiusName));
        }

        if (!TextUtils.isEmpty(strokeName)) {
            // The stroke width is always the fixed panda_dimen_stroke_1 resource; only its colour
            // comes from the skin key.
            backgroundGd.setStroke(AppController.getInstance().getAppContext().getResources().getDimensionPixelSize(R.dimen.panda_dimen_stroke_1), AppController.getInstance().getSkinController().getColor(strokeName));
        }

        target.setBackgroundDrawable(backgroundGd);
    }

    /**
     * 设置控件的图的像
     *
     * @param context
     * @param target      要设置的控件
     * @param drawableKey 图片的名字
     */
    public static void loadImageResource(Context context, ImageView target, String drawableKey) {
        // The passed context is only checked for null; Glide is started with the application
        // context from AppController, so the request follows the application's lifecycle rather
        // than an activity's.
        if (target == null || context == null) {
            return;
        }

        // dontAnimate shows the image without a transition, and fitCenter scales it to fit inside
        // the view while keeping its aspect ratio.
        Glide.with(AppController.getInstance().getAppContext())
                .load(AppController.getInstance().getSkinController().getDrawableId(drawableKey))
                .dontAnimate()
                .fitCenter()
                .into(target);
    }

    /**
     * 设置控件的背景图片
     *
     * @param context
     * @param target      要设置的控件
     * @param drawableKey 图片的名字
     */
    public static void loadBackgroundImage(Context context, final View target, String drawableKey) {
        if (target == null || context == null) {
            return;
        }

        // clear prev target
        Object prevTarget = target.getTag(R.id.key_target_tag);
        // The tag holds the target of the last Glide load on this view; clearing it cancels that
        // request, so an earlier load that finishes late cannot overwrite the newer background.
        if (prevTarget instanceof Target) {
            Glide.with(AppController.getInstance().getAppContext()).clear((Target) prevTarget);
        }

        // Measured sizes stay 0 until the view has been laid out.
        int height = target.getMeasuredHeight();
        int width = target.getMeasuredWidth();

        Target newTarget;
        // With both sizes known the image is requested at the view's size; otherwise the
        // no-argument SimpleTarget asks Glide for the resource's original size.
        if (height != 0 && width != 0) {
            newTarget = Glide.with(AppController.getInstance().getAppContext())
                    .load(AppController.getInstance().getSkinController().getDrawableId(drawableKey))
                    .dontAnimate()
                    .fitCenter()
                    .into(new SimpleTarget<Drawable>(width, height) {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                            applyDrawable(resource, glideAnimation);
                        }

                        // Runs from onResourceReady once the image has loaded, and only then does
                        // the view's background change.
                        protected void applyDrawable(Drawable drawable, Transition<? super Drawable> glideAnimation) {
                            target.setBackgroundDrawable(drawable);
                        }
                    });

        } else {
            newTarget = Glide.with(AppController.getInstance().getAppContext())
                    .load(AppController.getInstance().getSkinController().getDrawableId(drawableKey))
                    .dontAnimate()
                    .fitCenter()
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                            applyDrawable(resource, glideAnimation);
                        }

                        protected void applyDrawable(Drawable drawable, Transition<? super Drawable> glideAnimation) {
                            target.setBackgroundDrawable(drawable);
                        }
                    });
        }


        // Saved so the next load on this view, here or in applyBackgroundResource, which uses the
        // same tag, can clear this one.
        target.setTag(R.id.key_target_tag, newTarget);
    }

    /**
     * 设置带有按中状态的图背景
     *
     * @param context
     * @param target       要设置的控件
     * @param normalName   普通状态下的图片
     * @param selectedName 选中状态下的图片
     */
    public static void applySelectorBackground(Context context, View target, String normalName, String selectedName) {
        if (target == null || context == null) {
            return;
        }
        // Unlike the Glide methods, both images here are resolved synchronously through Resources.
        Resources res = AppController.getInstance().getAppContext().getResources();
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match; selected and not-selected
        // exclude each other, so exactly one entry applies at a time.
        drawable.addState(new int[]{android.R.attr.state_selected}, res.getDrawable(AppController.getInstance().getSkinController().getDrawableId(selectedName)));
        drawable.addState(new int[]{-android.R.attr.state_selected}, res.getDrawable(AppController.getInstance().getSkinController().getDrawableId(normalName)));
        target.setBackgroundDrawable(drawable);
    }

    /**
     * 设置带有按中状态的图背景
     *
     * @param context
     * @param target      要设置的控件
     * @param normalName  普通状态下的图片
     * @param pressedName 选中状态下的图片
     */
    public static void applyPressedSelectorBackground(Context context, View target, String normalName, String pressedName) {
        if (target == null || context == null) {
            return;
        }

        Resources res = AppController.getInstance().getAppContext().getResources();
        StateListDrawable drawable = new StateListDrawable();
        // Same scheme as applySelectorBackground but keyed on the pressed state: pressedName shows
        // while the view is pressed, normalName otherwise.
        drawable.addState(new int[]{android.R.attr.state_pressed}, res.getDrawable(AppController.getInstance().getSkinController().getDrawableId(pressedName)));
        drawable.addState(new int[]{-android.R.attr.state_pressed}, res.getDrawable(AppController.getInstance().getSkinController().getDrawableId(normalName)));

        target.setBackgroundDrawable(drawable);
    }

    /**
     * 设置刷新状态的配色方案
     *
     * @param view {@link SwipeRefreshLayout} instance
     */
    public static void applyRefreshColors(SwipeRefreshLayout view) {
        if (view == null) {
            return;
        }

        // The refresh spinner always gets the single skin colour color_refresh_1.
        view.setColorSchemeColors(AppController.getInstance().getSkinController().getColor("color_refresh_1"));
    }

    /**
     * 修改SeekBar的样式
     *
     * @param target
     * @param thumbColorKey      滑块颜色
     * @param progressColorKey   进度条颜色
     * @param backgroundColorKey 背景条颜色
     */
    public static void styleSeekBar(SeekBar target, String thumbColorKey, String progressColorKey, String backgroundColorKey) {
        if (target == null) {
            return;
        }

        Resources res = AppController.getInstance().getAppContext().getResources();

        // set thumb
        GradientDrawable thumbDrawable = new GradientDrawable();
        // The thumb is an oval in the skin colour, sized square from
        // panda_dimen_seekbar_thumb_size.
        thumbDrawable.setColor(AppController.getInstance().getSkinController().getColor(thumbColorKey));
        thumbDrawable.setShape(GradientDrawable.OVAL);
        int thumb_size = res.getDimensionPixelSize(R.dimen.panda_dimen_seekbar_thumb_size);
        thumbDrawable.setSize(thumb_size, thumb_size);
        target.setThumb(thumbDrawable);
        target.setThumbOffset(0);


        // set background
        target.setBackgroundDrawable(null);

        // set progress bar
        Drawable[] drawables = new Drawable[2];
        // The track is a horizontal line whose stroke, panda_dimen_stroke_2 thick, is the visible
        // bar; the progress line below is built the same way in the progress colour.
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setShape(GradientDrawable.LINE);
        backgroundDrawable.setStroke(res.getDimensionPixelSize(R.dimen.panda_dimen_stroke_2), AppController.getInstance().getSkinController().getColor(backgroundColorKey));
        // MATCH_PARENT is -1, which as an intrinsic width means none, so the line stretches to the
        // width it is given; its height equals the stroke width.
        backgroundDrawable.setSize(ViewGroup.LayoutParams.MATCH_PARENT, res.getDimensionPixelSize(R.dimen.panda_dimen_stroke_2));

        GradientDrawable progressDrawable = new GradientDrawable();
        progressDrawable.setShape(GradientDrawable.LINE);
        progressDrawable.setStroke(res.getDimensionPixelSize(R.dimen.panda_dimen_stroke_2), AppController.getInstance().getSkinController().getColor(progressColorKey));
        progressDrawable.setSize(ViewGroup.LayoutParams.MATCH_PARENT, res.getDimensionPixelSize(R.dimen.panda_dimen_stroke_2));

        // mask
        ClipDrawable clipDrawable = new ClipDrawable(progressDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);


        // The progress line is wrapped in a ClipDrawable so only part of it shows: the bar sets
        // the progress layer's level from 0 to 10000 in proportion to progress, and with
        // Gravity.LEFT and HORIZONTAL the visible part grows from the left, e.g. progress 30 of
        // 100 gives level 3000 and shows the left 30%.
        drawables[0] = backgroundDrawable;
        drawables[1] = clipDrawable;
        // Layer 0 is drawn first, so the clipped progress line sits on top of the track.
        LayerDrawable layer = new LayerDrawable(drawables);
        // The ids let the bar find the track layer and the layer whose level it sets from
        // progress.
        layer.setId(0, android.R.id.background);
        layer.setId(1, android.R.id.progress);

        target.setProgressDrawable(layer);
    }

    /**
     * 修改ProgressBar的样式
     *
     * @param target
     * @param progressColorKey   进度条颜色
     * @param backgroundColorKey 背景条颜色
     */
    public static void styleProgressBar(ProgressBar target, String progressColorKey, String backgroundColorKey) {
        // target is used without a null check, so it must not be null; the layered drawable
        // matches the one in styleSeekBar, but no thumb is set.
        Resources res = AppController.getInstance().getAppContext().getResources();

        Drawable[] drawables = new Drawable[2];
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setShape(GradientDrawable.LINE);
        backgroundDrawable.setStroke(res.getDimensionPixelSize(R.dimen.panda_dimen_stroke_2), AppController.getInstance().getSkinController().getColor(backgroundColorKey));
        backgroundDrawable.setSize(ViewGroup.LayoutParams.MATCH_PARENT, res.getDimensionPixelSize(R.dimen.panda_dimen_stroke_2));

        GradientDrawable progressDrawable = new GradientDrawable();
        progressDrawable.setShape(GradientDrawable.LINE);
        progressDrawable.setStroke(res.getDimensionPixelSize(R.dimen.panda_dimen_stroke_2), AppController.getInstance().getSkinController().getColor(progressColorKey));
        progressDrawable.setSize(ViewGroup.LayoutParams.MATCH_PARENT, res.getDimensionPixelSize(R.dimen.panda_dimen_stroke_2));

        // mask
        ClipDrawable clipDrawable = new ClipDrawable(progressDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);


        drawables[0] = backgroundDrawable;
        drawables[1] = clipDrawable;
        LayerDrawable layer = new LayerDrawable(drawables);
        layer.setId(0, android.R.id.background);
        layer.setId(1, android.R.id.progress);

        target.setProgressDrawable(layer);
    }

    /**
     * 设置控件的按中状态背景
     *
     * @param view      按钮
     * @param colorName 普通状态下的颜色
     */
    public static void applyPressedBackground(View view, String colorName) {
        // The null third argument is read by applyPressedColorBackground as the corner-radius key,
        // so corners stay square.
        applyPressedColorBackground(view, colorName, null);
    }

    /**
     * 设置带有按中状态的样式背景
     *
     * @param context
     * @param target    要设置的控件
     * @param drawableKey 普通状态下的图片
     */
    public static void applyBackgroundImageByName(Context context, View target, String drawableKey) {
        // The skin key is turned into a drawable resource id before the Glide load in
        // applyBackgroundResource.
        applyBackgroundResource(context, target, AppController.getInstance().getSkinController().getDrawableId(drawableKey));
    }

    /**
     * 设置带有按中状态的样式背景
     *
     * @param context
     * @param target   要设置的控件
     * @param drawable 普通状态下的图片
     */
    public static void applyBackgroundResource(Context context, final View target, final @DrawableRes int drawable) {
        if (target == null || context == null) {
            return;
        }

        // clear prev target
        Object prevTarget = target.getTag(R.id.key_target_tag);
        if (prevTarget instanceof Target) {
            Glide.with(AppController.getInstance().getAppContext()).clear((Target) prevTarget);
        }

        int height = target.getMeasuredHeight();
        int width = target.getMeasuredWidth();

        // The mask colour is read once here and captured by the callbacks below, which run after
        // the load completes.
        final int pressedColor = AppController.getInstance().getAppContext().getResources().getColor(R.color.panda_control_mask_color);

        Target newTarget;


        // The sized or unsized request is chosen as in loadBackgroundImage, and either result goes
        // to tintPressedBackground instead of being set directly.
        if (height != 0 && width != 0) {
            newTarget = Glide.with(AppController.getInstance().getAppContext())
                    .load(drawable)
                    .dontAnimate()
                    .fitCenter()
                    .into(new SimpleTarget<Drawable>(width, height) {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                            applyDrawable(resource, glideAnimation);
                        }

                        protected void applyDrawable(Drawable drawable, Transition<? super Drawable> glideAnimation) {
                            tintPressedBackground(target, pressedColor, drawable);
                        }
                    });

        } else {
            newTarget = Glide.with(AppController.getInstance().getAppContext())
                    .load(drawable)
                    .dontAnimate()
                    .fitCenter()
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                            applyDrawable(resource, glideAnimation);
                        }

                        protected void applyDrawable(Drawable drawable, Transition<? super Drawable> glideAnimation) {
                            tintPressedBackground(target, pressedColor, drawable);
                        }
                    });
        }

        // Shares key_target_tag with loadBackgroundImage, so either method cancels a pending load
        // started by the other on the same view.
        target.setTag(R.id.key_target_tag, newTarget);
    }

    /**
     * Only bitmap results get a background. Any other Drawable type leaves the view's
     * background unchanged.
     */
    private static void tintPressedBackground(View target, int pressedColor, Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            StateListDrawable stateListDrawable = new StateListDrawable();
            // The loaded drawable itself is the unpressed entry; the two states exclude each
            // other, so entry order does not matter here.
            stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, drawable);

            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // A second BitmapDrawable over the same Bitmap has its own paint, so the colour filter
            // set on it changes only the pressed look and not the loaded drawable.
            BitmapDrawable pressedDrawable = new BitmapDrawable(AppController.getInstance().getAppContext().getResources(), bitmap);
            // SRC_ATOP draws the mask colour only over the image's non-transparent pixels, so
            // transparent areas stay clear when pressed.
            pressedDrawable.setColorFilter(pressedColor, PorterDuff.Mode.SRC_ATOP);
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);

            target.setBackgroundDrawable(stateListDrawable);
        }
    }

    /**
     * 设置控件的按中状态背景
     *
     * @param view         按钮
     * @param colorName    普通状态下的颜色
     * @param pressedColor 圆角名称
     */
    public static void applyPressedColorBackground(View view, String colorName, String pressedColor) {
        if (view == null) {
            return;
        }

        // The third parameter is used as a dimension key for the corner radius, not as a colour;
        // only null skips it, while an empty string is still looked up, unlike in
        // applyBackgroundWithStroke.
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setColor(AppController.getInstance().getSkinController().getColor(colorName));
        if (pressedColor != null) {
            normalDrawable.setCornerRadius(AppController.getInstance().getSkinController().getDimension(pressedColor));
        }

        // A separate drawable is built so the colour filter on the pressed one does not reach the
        // normal one; apart from that filter the two are the same.
        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setColor(AppController.getInstance().getSkinController().getColor(colorName));
        if (pressedColor != null) {
            pressedDrawable.setCornerRadius(AppController.getInstance().getSkinController().getDimension(pressedColor));
        }
        pressedDrawable.setColorFilter(AppController.getInstance().getAppContext().getResources().getColor(R.color.panda_control_mask_color), PorterDuff.Mode.SRC_ATOP);

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, normalDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);

        view.setBackgroundDrawable(stateListDrawable);
    }

    /**
     * 设置控件的按中状态背景
     *
     * @param view            按钮
     * @param colorName       普通状态下的颜色
     * @param radiusName      按钮圆角信息
     * @param strokeColorName 线的颜色
     */
    public static void applyPressedStrokeBackground(View view, String colorName, String radiusName, String strokeColorName) {
        if (view == null) {
            return;
        }

        // Each null or empty key is skipped on both drawables alike, so normal and pressed differ
        // only by the mask filter added at the end.
        GradientDrawable normalDrawable = new GradientDrawable();
        if (!TextUtils.isEmpty(colorName)) {
            normalDrawable.setColor(AppController.getInstance().getSkinController().getColor(colorName));
        }
        if (!TextUtils.isEmpty(radiusName)) {
            normalDrawable.setCornerRadius(AppController.getInstance().getSkinController().getDimension(radiusName));
        }
        if (!TextUtils.isEmpty(strokeColorName)) {
            normalDrawable.setStroke(AppController.getInstance().getAppContext().getResources().getDimensionPixelSize(R.dimen.panda_dimen_stroke_1), AppController.getInstance().getSkinController().getColor(strokeColorName));
        }

        GradientDrawable pressedDrawable = new GradientDrawable();
        if (!TextUtils.isEmpty(colorName)) {
            pressedDrawable.setColor(AppController.getInstance().getSkinController().getColor(colorName));
        }
        if (!TextUtils.isEmpty(radiusName)) {
            pressedDrawable.setCornerRadius(AppController.getInstance().getSkinController().getDimension(radiusName));
        }
        if (!TextUtils.isEmpty(strokeColorName)) {
            pressedDrawable.setStroke(AppController.getInstance().getAppContext().getResources().getDimensionPixelSize(R.dimen.panda_dimen_stroke_1), AppController.getInstance().getSkinController().getColor(strokeColorName));
        }
        pressedDrawable.setColorFilter(AppController.getInstance().getAppContext().getResources().getColor(R.color.panda_control_mask_color), PorterDuff.Mode.SRC_ATOP);

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, normalDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);

        view.setBackgroundDrawable(stateListDrawable);
    }

    /**
     * 设置控件的按中状态背景色
     *
     * @param view  按钮
     * @param color 按钮颜色
     */
    public static void applyPressedColorValue(View view, int color) {
        if (view == null) {
            return;
        }

        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setColor(color);

        GradientDrawable pressedDrawable = new GradientDrawable();
        // Color.alpha ranges 0 to 255, so this holds only for a fully transparent colour; a
        // SRC_ATOP filter over a transparent fill would draw nothing, so the pressed state is
        // filled with the mask colour itself, while an opaque 0xFF336699 is pressed as that colour
        // with the mask drawn over it.
        if (Color.alpha(color) <= 0) {
            pressedDrawable.setColor(AppController.getInstance().getAppContext().getResources().getColor(R.color.panda_control_mask_color));
        } else {
            pressedDrawable.setColor(color);
            pressedDrawable.setColorFilter(AppController.getInstance().getAppContext().getResources().getColor(R.color.panda_control_mask_color), PorterDuff.Mode.SRC_ATOP);
        }

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, normalDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);

        view.setBackgroundDrawable(stateListDrawable);
    }

    /**
     * 设置文本的样式
     *
     * @param target
     * @param sizeName
     * @param colorName
     */
    public static void styleText(TextView target, String sizeName, String colorName) {
        if (target == null) {
            return;
        }

        // The size is set in raw pixels, so the skin value is used as it is and not scaled again
        // by the user's font-scale setting.
        target.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppController.getInstance().getSkinController().getTextSize(sizeName));
        target.setTextColor(AppController.getInstance().getSkinController().getTextColor(colorName));
    }

    /**
     * 设置文本的样式（按中颜色样式）
     *
     * @param target
     * @param sizeName
     * @param colorName
     */
    public static void styleTextColorSelector(TextView target, String sizeName, String colorName, String pressedColorName) {
        if (target == null) {
            return;
        }

        target.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppController.getInstance().getSkinController().getTextSize(sizeName));

        // The two colours follow the selected state, not pressed: index 0, not selected, uses
        // colorName and index 1, selected, uses pressedColorName.
        int[][] states = new int[2][];
        states[0] = new int[]{-android.R.attr.state_selected};
        states[1] = new int[]{android.R.attr.state_selected};
        int[] textColors = {
                AppController.getInstance().getSkinController().getTextColor(colorName),
                AppController.getInstance().getSkinController().getTextColor(pressedColorName)};
        target.setTextColor(new ColorStateList(states, textColors));
    }

    /**
     * 设置文本和图片的样式
     *
     * @param target
     * @param sizeName
     * @param colorName
     * @param iconName
     * @param width
     * @param height
     * @param padding
     */
    public static void styleTextWithIcon(TextView target, String sizeName, String colorName, String iconName,
                                         @DimenRes int width, @DimenRes int height, @DimenRes int padding) {
        if (target == null) {
            return;
        }
        // text
        styleText(target, sizeName, colorName);

        // icon
        Drawable wxDrawable = AppController.getInstance().getAppContext().getResources().getDrawable(AppController.getInstance().getSkinController().getDrawableId(iconName));
        // setCompoundDrawables and its relative form draw the icon at the bounds already set on
        // it, so the size is fixed here; width, height and padding are dimension resource ids
        // resolved through the view's own context.
        wxDrawable.setBounds(0, 0, target.getContext().getResources().getDimensionPixelSize(width),
                target.getContext().getResources().getDimensionPixelSize(height));
        int top_margin = target.getContext().getResources().getDimensionPixelSize(padding);
        // From API 17 the icon goes on the start side, which is the right in right-to-left
        // layouts; before that it is always on the left.
        if (Build.VERSION.SDK_INT >= 17) {
            target.setCompoundDrawablesRelative(wxDrawable, null, null, null);
        } else {
            target.setCompoundDrawables(wxDrawable, null, null, null);
        }
        // This is the gap between the icon and the text.
        target.setCompoundDrawablePadding(top_margin);
    }

    /**
     * 设置控件的图片背景和文本的样式
     *
     * @param context
     * @param target         设置的控件
     * @param sizeName       文本尺寸值
     * @param colorName      文本颜色值
     * @param backgroundName 图标名称
     */
    public static void styleTextWithBackground(Context context, TextView target, String sizeName, String colorName, String backgroundName) {
        if (target == null || context == null) {
            return;
        }

        styleText(target, sizeName, colorName);
        // The background comes from applyPressedImageBackground, which keeps the view's padding
        // after replacing the background.
        applyPressedImageBackground(context, target, backgroundName);
    }

    /**
     * 设置文本框的四个角的样式
     *
     * @param target
     * @param sizeName
     * @param colorName
     * @param stickerName
     * @param bottomRight
     */
    public static void styleTextBoxCorners(Context context, TextView target, String sizeName, String colorName, String stickerName, String strokeName, String radiusName,
                                           boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
        if (target == null || context == null) {
            return;
        }

        styleText(target, sizeName, colorName);

        Resources resources = AppController.getInstance().getAppContext().getResources();
        GradientDrawable normalDrawable = new GradientDrawable();
        // The fill always uses stickerName; stroke and corner radius apply only when their keys
        // are non-null.
        normalDrawable.setColor(AppController.getInstance().getSkinController().getColor(stickerName));
        if (strokeName != null) {
            normalDrawable.setStroke(resources.getDimensionPixelSize(R.dimen.panda_dimen_stroke_1), AppController.getInstance().getSkinController().getColor(strokeName));
        }
        if (radiusName != null) {
            int corner = AppController.getInstance().getSkinController().getDimension(radiusName);
            // setCornerRadii takes four x,y pairs in the order top-left, top-right, bottom-right,
            // bottom-left; with corner 12 and only topLeft and bottomLeft set this gives
            // {12,12,0,0,0,0,12,12}.
            float[] radius = new float[8];
            if (topLeft) {
                radius[0] = radius[1] = corner;
            } else {
                radius[0] = radius[1] = 0;
            }

            if (topRight) {
                radius[2] = radius[3] = corner;
            } else {
                radius[2] = radius[3] = 0;
            }

            if (bottomRight) {
                radius[4] = radius[5] = corner;
            } else {
                radius[4] = radius[5] = 0;
            }

            if (bottomLeft) {
                radius[6] = radius[7] = corner;
            } else {
                radius[6] = radius[7] = 0;
            }

            normalDrawable.setCornerRadii(radius);
        }

        // The pressed drawable repeats the same fill, stroke and corners, then adds the mask
        // filter, so only the tint differs.
        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setColor(AppController.getInstance().getSkinController().getColor(stickerName));
        if (strokeName != null) {
            pressedDrawable.setStroke(resources.getDimensionPixelSize(R.dimen.panda_dimen_stroke_1), AppController.getInstance().getSkinController().getColor(strokeName));
        }
        if (radiusName != null) {
            int corner = AppController.getInstance().getSkinController().getDimension(radiusName);
            float[] radius = new float[8];
            if (topLeft) {
                radius[0] = radius[1] = corner;
            } else {
                radius[0] = radius[1] = 0;
            }

            if (topRight) {
                radius[2] = radius[3] = corner;
            } else {
                radius[2] = radius[3] = 0;
            }

            if (bottomRight) {
                radius[4] = radius[5] = corner;
            } else {
                radius[4] = radius[5] = 0;
            }

            if (bottomLeft) {
                radius[6] = radius[7] = corner;
            } else {
                radius[6] = radius[7] = 0;
            }

            pressedDrawable.setCornerRadii(radius);
        }
        pressedDrawable.setColorFilter(resources.getColor(R.color.panda_control_mask_color), PorterDuff.Mode.SRC_ATOP);

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, normalDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);

        target.setBackgroundDrawable(stateListDrawable);
    }

    /**
     * 设置带有按中状态的图片样式
     *
     * @param context
     * @param target    要设置的控件
     * @param iconName 普通状态下的图片
     */
    public static void applyPressedImageBackground(Context context, final View target, String iconName) {
        if (target == null || context == null) {
            return;
        }

        StateListDrawable stateListDrawable = new StateListDrawable();
        Resources res = AppController.getInstance().getAppContext().getResources();
        Drawable normalDrawable = res.getDrawable(AppController.getInstance().getSkinController().getDrawableId(iconName));
        // Two getDrawable calls for one id can share state; mutate gives the pressed copy its own
        // state so its colour filter does not tint the normal image or other users of that
        // resource.
        Drawable pressedDrawable = res.getDrawable(AppController.getInstance().getSkinController().getDrawableId(iconName)).mutate();
        pressedDrawable.setColorFilter(res.getColor(R.color.panda_control_mask_color), PorterDuff.Mode.SRC_ATOP);
        // Pressed and not-pressed exclude each other, so each touch state matches exactly one
        // entry.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, normalDrawable);

        int left = target.getPaddingLeft();
        int top = target.getPaddingTop();
        int right = target.getPaddingRight();
        int bottom = target.getPaddingBottom();

        // replace background, then restore the padding it may have reset
        target.setBackgroundDrawable(stateListDrawable);
        target.setPadding(left, top, right, bottom);
    }

    /**
     * 设置EditText
     *
     * @param target
     * @param textSize
     * @param textColor
     * @param hintColor
     * @param background
     * @param radius
     * @param strokeColor
     */
    public static void styleEditText(TextView target, String textSize, String textColor, String hintColor, String background, String radius, String strokeColor) {
        if (target == null) {
            return;
        }

        // prev text
        CharSequence prev = target.getText();

        // The text saved above is cleared while size, colours and background change, then set back
        // below.
        target.setText("");
        target.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppController.getInstance().getSkinController().getTextSize(textSize));
        target.setTextColor(AppController.getInstance().getSkinController().getTextColor(textColor));
        target.setHintTextColor(AppController.getInstance().getSkinController().getTextColor(hintColor));

        // setup background
        GradientDrawable finalDrawable = new GradientDrawable();
        finalDrawable.setColor(AppController.getInstance().getSkinController().getColor(background));
        // Every key is looked up without a null or empty check. strokeColor is used as the stroke
        // colour key.
        finalDrawable.setCornerRadius(AppController.getInstance().getSkinController().getDimension(radius));
        // getDimensionPixelOffset truncates to whole pixels, unlike getDimensionPixelSize, which
        // rounds and never returns 0 for a non-zero value.
        int strokeWidth = AppController.getInstance().getAppContext().getResources().getDimensionPixelOffset(R.dimen.panda_dimen_edit_text_stroke);
        finalDrawable.setStroke(strokeWidth, AppController.getInstance().getSkinController().getColor(strokeColor));
        target.setBackgroundDrawable(finalDrawable);

        // set text
        target.setText(prev);
        // Only EditText supports setSelection; a plain TextView keeps the restored text without a
        // cursor move.
        if (target instanceof EditText) {
            // This places the cursor after the last character of the restored text.
            int selected = target.length();
            ((EditText) target).setSelection(selected);
        }
    }

    /**
     * 设置EditText
     *
     * @param target
     * @param textSize
     * @param textColor
     * @param hintColor
     * @param background
     * @param radius
     * @param strokeColor
     * @param iconName
     */
    public static void styleEditTextWithIcon(TextView target, String textSize, String textColor, String hintColor, String background, String radius, String strokeColor, String iconName) {
        if (target == null) {
            return;
        }

        // The icon is added after the full edit-text styling, including its text restore.
        styleEditText(target, textSize, textColor, hintColor, background, radius, strokeColor);

        // icons
        Drawable iconDrawable = AppController.getInstance().getAppContext().getResources().getDrawable(AppController.getInstance().getSkinController().getDrawableId(iconName));
        // The icon is a square of panda_dimen_image_size_small_30, with panda_dimen_margin_4
        // between it and the text.
        int itemSize = AppController.getInstance().getAppContext().getResources().getDimensionPixelSize(R.dimen.panda_dimen_image_size_small_30);
        iconDrawable.setBounds(0, 0, itemSize, itemSize);
        target.setCompoundDrawablePadding(AppController.getInstance().getAppContext().getResources().getDimensionPixelSize(R.dimen.panda_dimen_margin_4));
        // This uses absolute left placement, unlike styleTextWithIcon, which uses the start side
        // on API 17 and above.
        target.setCompoundDrawables(iconDrawable, null, null, null);

        // clear text
        target.getText();
        // The view ends up empty: the text that styleEditText put back is cleared here.
        target.setText("");
    }

    /**
     * 更新TabLayout的颜色
     *
     * @param target
     * @param backgroundName
     * @param iconColorName
     * @param textSelectedColorName
     * @param textNormalColorName
     * @param indicatorColorName
     */
    public static void styleTabLayout(TabLayout target, String backgroundName, String iconColorName,
                                      String textSelectedColorName, String textNormalColorName, String indicatorColorName) {
        if (target == null) {
            return;
        }

        // Only the fill colour is applied, with no radius or stroke.
        applyBackground(target, backgroundName);
        // TabLayout takes the normal text colour first and the selected one second.
        target.setTabTextColors(AppController.getInstance().getSkinController().getTextColor(textNormalColorName), AppController.getInstance().getSkinController().getTextColor(textSelectedColorName));
        target.setSelectedTabIndicatorColor(AppController.getInstance().getSkinController().getColor(indicatorColorName));
    }

    // ~ 同一样式的其他调用名
    public static void applyImage(Context context, ImageView target, String drawableKey) { loadImageResource(context, target, drawableKey); }
    /**
     * Like the other aliases here, this forwards its arguments unchanged to the named method.
     */
    public static void applyTextStyle(TextView target, String sizeName, String colorName) { styleText(target, sizeName, colorName); }
    public static void applyBackgroundColor(View target, String backgroundName) { applyBackground(target, backgroundName); }
    public static void applyInputStyle(TextView target, String textSize, String textColor, String hintColor, String background, String radius, String strokeColor) { styleEditText(target, textSize, textColor, hintColor, background, radius, strokeColor); }
    public static void applySelectorImage(Context context, View target, String normalName, String selectedName) { applySelectorBackground(context, target, normalName, selectedName); }
    /**
     * Text style and the pressed image background are both applied through
     * styleTextWithBackground.
     */
    public static void applyButtonStyle(Context context, TextView target, String sizeName, String colorName, String backgroundName) { styleTextWithBackground(context, target, sizeName, colorName, backgroundName); }
}
