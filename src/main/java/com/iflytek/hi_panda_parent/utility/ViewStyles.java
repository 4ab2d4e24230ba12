/*
 * Builds Android drawables and text styling from named theme entries and applies them to views.
 * Colours, dimensions, text sizes and drawable ids are looked up by name through the theme object
 * of the AppController singleton. The core helpers build GradientDrawable shapes,
 * StateListDrawable pressed or selected variants, layered progress tracks and Glide-loaded
 * background images. Many one-line aliases at the end forward to these core helpers. The only
 * state kept between calls is the view tag R.id.glide_bg_image_tag, which holds the Glide target
 * of the last background-image load so that a later call can cancel it first.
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

import androidx.annotation.ColorInt;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.tabs.TabLayout;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.SwipeRecyclerView;

/**
 * Holds only static methods and no fields. Every call reads theme values through
 * AppController.getInstance() at call time, so the result reflects the theme that is active at
 * that moment.
 */
public class ViewStyles
{
    /**
     * Gives the view a background that switches fill colour with the selected state: color1 is
     * used when the view is not selected and color2 when it is. Both shapes share one radius,
     * looked up by name, and each corner is rounded or square as its flag says.
     */
    public static void setStateRoundedBackground(View view, String color1, String color2,
                                                 String radius, boolean cornerTopLeft, boolean cornerTopRight, boolean cornerBottomRight,
                                                 boolean cornerBottomLeft)
    {
        if(view == null)
        {
            return;
        }
        GradientDrawable drawable1 = new GradientDrawable();
        GradientDrawable drawable2 = new GradientDrawable();
        drawable1.setColor(AppController.getInstance().getTheme().getColor(color1));
        drawable2.setColor(AppController.getInstance().getTheme().getColor(color2));
        // The radius name resolves to whole pixels, and the same value is used for both the
        // horizontal and vertical radius of each rounded corner.
        int radiusValue = AppController.getInstance().getTheme().getDimensionPx(radius);
        // GradientDrawable.setCornerRadii expects eight floats as x/y pairs, clockwise from
        // top-left: top-left, top-right, bottom-right, bottom-left. For example, a radius of 8
        // with only the two top flags set gives [8,8,8,8,0,0,0,0].
        float[] radii = new float[8];

        if(cornerTopLeft)
        {
            radii[0] = radii[1] = radiusValue;
        }
        else
        {
            radii[1] = radii[0] = 0.0F;
        }
        if(cornerTopRight)
        {
            radii[2] = radii[3] = radiusValue;
        }
        else
        {
            radii[3] = radii[2] = 0.0F;
        }
        if(cornerBottomRight)
        {
            radii[4] = radii[5] = radiusValue;
        }
        else
        {
            radii[5] = radii[4] = 0.0F;
        }
        if(cornerBottomLeft)
        {
            radii[6] = radii[7] = radiusValue;
        }
        else
        {
            radii[7] = radii[6] = 0.0F;
        }
        // Both shapes get the same radii, so only the colour changes when the selected state
        // toggles.
        drawable1.setCornerRadii(radii);
        drawable2.setCornerRadii(radii);
        StateListDrawable drawable = new StateListDrawable();
        // A negative attribute in a StateListDrawable entry matches when that state is absent. The
        // two entries are mutually exclusive, so every state set matches exactly one of them.
        drawable.addState(new int[]
                {   - android.R.attr.state_selected}, drawable1);
        drawable.addState(new int[]
                {android.R.attr.state_selected}, drawable2);
        view.setBackgroundDrawable(drawable);
    }

    /**
     * Shows the drawable named focusImageName while the view is pressed and normalImageName
     * otherwise. The context argument is only checked for null; the drawables are loaded through
     * AppController's context resources.
     */
    public static void setPressedBackgroundImage(Context context, View view, String normalImageName, String focusImageName)
    {
        if((view == null) || (context == null))
        {
            return;
        }
        Resources resources = AppController.getInstance().getContext().getResources();
        StateListDrawable stateListDrawable = new StateListDrawable();
        // A StateListDrawable uses the first entry that matches. Pressed is listed first, although
        // the negated second entry would not match a pressed view anyway.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                resources.getDrawable(AppController.getInstance().getTheme().getDrawableId(focusImageName)));
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed},
                resources.getDrawable(AppController.getInstance().getTheme().getDrawableId(normalImageName)));

        view.setBackgroundDrawable(stateListDrawable);
    }

    /**
     * Derives the pressed look from a single drawable: the normal state shows it as is, and the
     * pressed state shows a copy tinted with R.color.color_pressed. The view keeps its padding
     * even after the new background is set.
     */
    public static void setPressedBackgroundTint(Context context, View view, String drawableName)
    {
        if((view == null) || (context == null))
        {
            return;
        }
        StateListDrawable stateListDrawable = new StateListDrawable();
        Resources resources = AppController.getInstance().getContext().getResources();
        Drawable normalDrawable = resources.getDrawable(AppController.getInstance().getTheme().getDrawableId(drawableName));
        // mutate() gives this instance its own state. Without it, the colour filter could also
        // reach normalDrawable and other drawables loaded from the same resource, which would tint
        // the unpressed look too.
        Drawable pressedDrawable = resources.getDrawable(AppController.getInstance().getTheme().getDrawableId(drawableName)).mutate();
        // SRC_ATOP paints the tint colour only where the image already has pixels, so transparent
        // areas of the image stay transparent.
        pressedDrawable.setColorFilter(resources.getColor(R.color.color_pressed), PorterDuff.Mode.SRC_ATOP);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, normalDrawable);
        // The current padding is saved before the background is set. Setting a background drawable
        // can replace the view's padding with the drawable's own padding, so the saved values are
        // put back afterwards.
        int paddingLeft = view.getPaddingLeft();
        int paddingTop = view.getPaddingTop();
        int paddingRight = view.getPaddingRight();
        int paddingBottom = view.getPaddingBottom();

        view.setBackgroundDrawable(stateListDrawable);
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * Used as the Glide callback for setBackgroundImageRes. Only a BitmapDrawable result is
     * handled: the original is used unpressed, and a second BitmapDrawable on the same Bitmap
     * carries the pressed colour filter. Any other drawable type leaves the view's background
     * unchanged.
     */
    private static void applyPressedTint(View view, int color, Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, drawable);
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // A separate BitmapDrawable wrapper is created so the filter set on the next line
            // applies only to the pressed entry and not to the unpressed original.
            BitmapDrawable pressedDrawable = new BitmapDrawable(AppController.getInstance().getContext().getResources(), bitmap);
            pressedDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
            view.setBackgroundDrawable(stateListDrawable);
        }
    }

    /**
     * Same two-drawable selector as setPressedBackgroundImage, but keyed on the selected state
     * instead of the pressed state. Both drawables are resolved by theme name.
     */
    public static void setSelectedStateBackground(Context context, View view, String normalDrawableName, String selectedDrawableName)
    {
        if((view == null) || (context == null))
        {
            return;
        }
        Resources resources = AppController.getInstance().getContext().getResources();
        StateListDrawable stateListDrawable = new StateListDrawable();
        Drawable selectedDrawable = resources.getDrawable(AppController.getInstance().getTheme().getDrawableId(selectedDrawableName));
        Drawable normalDrawable = resources.getDrawable(AppController.getInstance().getTheme().getDrawableId(normalDrawableName));
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        stateListDrawable.addState(new int[]{-android.R.attr.state_selected}, normalDrawable);

        view.setBackgroundDrawable(stateListDrawable);
    }

    /**
     * The theme returns a text size that is applied with COMPLEX_UNIT_PX, so TextView uses it as
     * pixels and applies no further sp or dp scaling.
     */
    public static void setTextSizeAndColor(TextView textView, String textSize, String colorName)
    {
        if((textView == null))
        {
            return;
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppController.getInstance().getTheme().getTextSizeDimen(textSize));
        textView.setTextColor(AppController.getInstance().getTheme().getColorStateList(colorName));
    }

    /**
     * Sets the text size and a two-state text colour: normalname applies when the view is not
     * selected, and pressedName applies when it is selected.
     */
    public static void setTextSizeAndSelectorColor(TextView textView, String textSize, String normalname, String pressedName)
    {
        if((textView == null))
        {
            return;
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppController.getInstance().getTheme().getTextSizeDimen(textSize));

        int[][] states = new int[][]
                {
                        new int[]
                                {-android.R.attr.state_selected},
                        new int[]
                                {android.R.attr.state_selected},
                };
        // getColorStateList fills an int[] here, so it yields a plain colour int. The
        // ColorStateList is therefore assembled locally, with each position in colors paired with
        // the same position in states.
        int[] colors = new int[]
                {
                        AppController.getInstance().getTheme().getColorStateList(normalname),
                        AppController.getInstance().getTheme().getColorStateList(pressedName),
                };

        textView.setTextColor(new ColorStateList(states ,colors));
    }

    /**
     * Applies the text style, then puts the named drawable in the start slot at an explicit size.
     * The size and padding come from dimension resources read through the TextView's own context.
     */
    public static void setTextStartDrawable(TextView textView, String textSize, String textColor, String drawableName, @DimenRes int drawableWidthRes, @DimenRes int drawableHeightRes, @DimenRes int drawablePaddingRes)
    {
        if((textView == null))
        {
            return;
        }
        setTextSizeAndColor(textView, textSize, textColor);
        Drawable drawable = AppController.getInstance().getContext().getResources().getDrawable(AppController.getInstance().getTheme().getDrawableId(drawableName));
        // setCompoundDrawables and setCompoundDrawablesRelative draw with the bounds already set
        // on the drawable. These bounds give the icon its width and height, for example 24 by 24
        // pixels if both resources resolve to 24.
        drawable.setBounds(0, 0, textView.getContext().getResources().getDimensionPixelSize(drawableWidthRes), textView.getContext().getResources().getDimensionPixelSize(drawableHeightRes));
        int drawablePadding = textView.getContext().getResources().getDimensionPixelSize(drawablePaddingRes);
        // On API 17 and above the relative slot is used, so the icon sits on the left in
        // left-to-right layouts and on the right in right-to-left layouts. Older versions place it
        // on the left.
        if (Build.VERSION.SDK_INT >= 17)
        {
            textView.setCompoundDrawablesRelative(drawable, null, null, null);
        }
        else
        {
            textView.setCompoundDrawables(drawable, null, null, null);
        }
        textView.setCompoundDrawablePadding(drawablePadding);
    }

    /**
     * Mirror of setTextStartDrawable that puts the sized drawable in the end slot through
     * setCompoundDrawablesRelative.
     */
    public static void setTextEndDrawable(TextView textView, String textSize, String textColor, String drawableName, @DimenRes int drawableWidthRes, @DimenRes int drawableHeightRes, @DimenRes int drawablePaddingRes)
    {
        if((textView == null))
        {
            return;
        }
        setTextSizeAndColor(textView, textSize, textColor);
        Drawable drawable = AppController.getInstance().getContext().getResources().getDrawable(AppController.getInstance().getTheme().getDrawableId(drawableName));
        drawable.setBounds(0, 0, textView.getContext().getResources().getDimensionPixelSize(drawableWidthRes), textView.getContext().getResources().getDimensionPixelSize(drawableHeightRes));
        int drawablePadding = textView.getContext().getResources().getDimensionPixelSize(drawablePaddingRes);
        textView.setCompoundDrawablesRelative(null, null, drawable, null);
        textView.setCompoundDrawablePadding(drawablePadding);
    }

    /**
     * Sets a solid rounded background with a stroke from a raw colour int and dimension resources.
     * The parameter list gives bottom-left before bottom-right, while the radii array is filled
     * clockwise, so each flag is mapped to its own slot below.
     */
    public static void setRoundedColorBackground(View view, @ColorInt int colorInt, @DimenRes int radiusRes, boolean cornerTopLeft, boolean cornerTopRight, boolean cornerBottomLeft, boolean cornerBottomRight, @DimenRes int strokeWidthRes, @ColorInt int strokeColor)
    {
        if(view == null)
        {
            return;
        }
        // A background image still loading through setBackgroundImage or setBackgroundImageRes is
        // cancelled first. Otherwise its callback could arrive later and replace this colour
        // background.
        Object oTarget = view.getTag(R.id.glide_bg_image_tag);
        if(oTarget instanceof Target)
        {
            Glide.with(view).clear((Target)oTarget);
        }
        // The radius becomes a whole pixel count before use. For example, an 8px radius with only
        // the top-left and top-right flags set gives radii [8,8,8,8,0,0,0,0].
        float radius = AppController.getInstance().getContext().getResources().getDimensionPixelSize(radiusRes);
        int strokeWidth = AppController.getInstance().getContext().getResources().getDimensionPixelSize(strokeWidthRes);

        float[] radii = new float[8];
        radii[0] = radii[1] = cornerTopLeft? radius : 0.0f;
        radii[2] = radii[3] = cornerTopRight? radius : 0.0f;
        radii[4] = radii[5] = cornerBottomRight? radius : 0.0f;
        radii[6] = radii[7] = cornerBottomLeft? radius : 0.0f;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(colorInt);
        drawable.setCornerRadii(radii);

        drawable.setStroke(strokeWidth, strokeColor);
        view.setBackground(drawable);

    }

    /**
     * Replaces the bar's track with two thin lines: a full-width line in backgroundColor and, on
     * top of it, a line in progressColor that is clipped to the current progress.
     */
    public static void setProgressBarStyle(ProgressBar progressBar, String progressColor, String backgroundColor)
    {
        final Resources res = AppController.getInstance().getContext().getResources();

        Drawable progressDrawable;
        GradientDrawable backgroundDrawable = new GradientDrawable();
        // A LINE-shaped GradientDrawable draws only its stroke, centred vertically, so the stroke
        // width of size_2 sets the line thickness.
        backgroundDrawable.setShape(GradientDrawable.LINE);
        backgroundDrawable.setStroke(
                res.getDimensionPixelSize(R.dimen.size_2),
                AppController.getInstance().getTheme().getColor(backgroundColor));
        // A width of MATCH_PARENT, which is -1, leaves the shape with no intrinsic width, so it
        // stretches to whatever bounds the bar gives it.
        backgroundDrawable.setSize(ViewGroup.LayoutParams.MATCH_PARENT, res.getDimensionPixelSize(R.dimen.size_2));

        GradientDrawable progressBackgroundDrawable = new GradientDrawable();
        progressBackgroundDrawable.setShape(GradientDrawable.LINE);
        progressBackgroundDrawable.setStroke(
                res.getDimensionPixelSize(R.dimen.size_2),
                AppController.getInstance().getTheme().getColor(progressColor));
        progressBackgroundDrawable.setSize(ViewGroup.LayoutParams.MATCH_PARENT, res.getDimensionPixelSize(R.dimen.size_2));
        // ProgressBar sets the progress layer's level to progress/max times 10000, and the
        // ClipDrawable shows that fraction from the left edge. For example, progress 30 of max 100
        // gives level 3000, so the left 30% of the coloured line is drawn.
        ClipDrawable progressLineDrawable = new ClipDrawable(progressBackgroundDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        Drawable progressBarDrawable[] = new Drawable[2];
        progressBarDrawable[0] = backgroundDrawable;
        progressBarDrawable[1] = progressLineDrawable;
        // The layer ids let ProgressBar find the background and progress layers, so the clip level
        // is applied to the progress layer and not to the whole stack.
        progressDrawable = new LayerDrawable(progressBarDrawable);
        ((LayerDrawable)progressDrawable).setId(0, android.R.id.background);
        ((LayerDrawable)progressDrawable).setId(1, android.R.id.progress);
        progressBar.setProgressDrawable(progressDrawable);
    }

    /**
     * Styles a SeekBar with an oval thumb in sliderBtnColor and the same two-line track that
     * setProgressBarStyle builds. Each call builds new drawables, so no drawable state is shared
     * between seek bars.
     */
    public static void setSeekBarStyle(SeekBar seekBar, String sliderBtnColor, String progressColor, String backgroundColor)
    {
        if (null == seekBar)return;

        final Resources res = AppController.getInstance().getContext().getResources();

        GradientDrawable btnGradient = new GradientDrawable();
        btnGradient.setColor(AppController.getInstance().getTheme().getColor(sliderBtnColor));
        btnGradient.setShape(GradientDrawable.OVAL);
        // The thumb is a circle whose diameter is the size_12 dimension, used for both its width
        // and its height.
        int sliderBtnSize = res.getDimensionPixelSize(R.dimen.size_12);
        btnGradient.setSize(sliderBtnSize, sliderBtnSize);
        seekBar.setThumb(btnGradient);
        // An offset of 0 lets the thumb extend no further than the ends of the track.
        seekBar.setThumbOffset(0);

        // Clears the SeekBar's own background, so only the line track and the thumb are drawn.
        seekBar.setBackgroundDrawable(null);

        Drawable progressDrawable;
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setShape(GradientDrawable.LINE);
        backgroundDrawable.setStroke(

                res.getDimensionPixelSize(R.dimen.size_2),
                AppController.getInstance().getTheme().getColor(backgroundColor));
        backgroundDrawable.setSize(ViewGroup.LayoutParams.MATCH_PARENT, res.getDimensionPixelSize(R.dimen.size_2));

        GradientDrawable progressBackgroundDrawable = new GradientDrawable();
        progressBackgroundDrawable.setShape(GradientDrawable.LINE);
        progressBackgroundDrawable.setStroke(
                res.getDimensionPixelSize(R.dimen.size_2),
                AppController.getInstance().getTheme().getColor(progressColor));
        progressBackgroundDrawable.setSize(ViewGroup.LayoutParams.MATCH_PARENT, res.getDimensionPixelSize(R.dimen.size_2));
        ClipDrawable progressLineDrawable = new ClipDrawable(progressBackgroundDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        Drawable progressBarDrawable[] = new Drawable[2];
        progressBarDrawable[0] = backgroundDrawable;
        progressBarDrawable[1] = progressLineDrawable;
        progressDrawable = new LayerDrawable(progressBarDrawable);
        ((LayerDrawable)progressDrawable).setId(0, android.R.id.background);
        ((LayerDrawable)progressDrawable).setId(1, android.R.id.progress);
        seekBar.setProgressDrawable(progressDrawable);
    }

    /**
     * Applies the fixed theme colour named "color_refresh_1" to the recycler's refresh indicator.
     * A null recycler is ignored.
     */
    public static void setRecyclerRefreshColor(SwipeRecyclerView rv)
    {
        if(rv == null)
        {
            return;
        }
        rv.setRefreshColor(AppController.getInstance().getTheme().getColor("color_refresh_1"));
    }

    public static void setSwipeRefreshColor(SwipeRefreshLayout srl)
    {
        if(srl == null)
        {
            return;
        }
        // Only one colour is passed, so the spinner keeps a single colour and does not cycle
        // through several.
        srl.setColorSchemeColors(AppController.getInstance().getTheme().getColor("color_refresh_1"));
    }

    /**
     * Sets the tab strip's background with no radius or stroke, then the tab text colours and the
     * indicator colour. The normal colour and the selected colour are looked up separately by
     * theme name.
     */
    public static void setTabColors(TabLayout tabLayout, String bckgColor, String bottomLine, String normalColor, String selectColor, String indicateColor)
    {
        if(tabLayout == null)
        {
            return;
        }
        setSolidBackground(tabLayout, bckgColor);
        tabLayout.setTabTextColors(AppController.getInstance().getTheme().getColorStateList(normalColor), AppController.getInstance().getTheme().getColorStateList(selectColor));
        tabLayout.setSelectedTabIndicatorColor(AppController.getInstance().getTheme().getColor(indicateColor));
    }

    public static void loadImageInto(Context context, ImageView imageView, String name)
    {
        if((imageView == null) || (context == null))
        {
            return;
        }
        // Glide.with(imageView) ties the request to the ImageView's lifecycle. dontAnimate skips
        // the fade-in, and fitCenter scales the image to fit inside the view while keeping its
        // aspect ratio.
        Glide.with(imageView).load(AppController.getInstance().getTheme().getDrawableId(name)).dontAnimate().fitCenter().into(imageView);
    }

    /**
     * Same as setPressableBackground with no radius, so the corners stay square.
     */
    public static void setSimplePressableBackground(View view, String color)
    {
        setPressableBackground(view, color, null);
    }
    /**
     * Builds a background that darkens on press: two shapes with the same fill and optional corner
     * radius, where the pressed one is overlaid with R.color.color_pressed. A null radius leaves
     * the corners square.
     */
    public static void setPressableBackground(View view, String color, String radius)
    {
        if(view == null)
        {
            return;
        }
        GradientDrawable gNormal = new GradientDrawable();
        gNormal.setColor(AppController.getInstance().getTheme().getColor(color));
        if (radius != null) {
            float radiusValue = AppController.getInstance().getTheme().getDimensionPx(radius);
            gNormal.setCornerRadius(radiusValue);
        }

        GradientDrawable gPressed = new GradientDrawable();
        gPressed.setColor(AppController.getInstance().getTheme().getColor(color));
        if (radius != null) {
            float radiusValue = AppController.getInstance().getTheme().getDimensionPx(radius);
            gPressed.setCornerRadius(radiusValue);
        }
        // The colour filter is drawn over the shape's filled pixels only. This is why a
        // transparent fill would show no visible pressed change here.
        gPressed.setColorFilter(AppController.getInstance().getContext().getResources().getColor(R.color.color_pressed), PorterDuff.Mode.SRC_ATOP);

        StateListDrawable backgroundColor = new StateListDrawable();
        backgroundColor.addState(new int[]{-android.R.attr.state_pressed}, gNormal);
        backgroundColor.addState(new int[]{android.R.attr.state_pressed}, gPressed);
        view.setBackgroundDrawable(backgroundColor);
    }

    /**
     * Pressed background for a raw colour int. Color.alpha returns 0 to 255, so the test is true
     * only for a fully transparent colour.
     */
    public static void setPressableColorBackground(View view, int colorValue)
    {
        if(view == null)
        {
            return;
        }
        GradientDrawable gNormal = new GradientDrawable();
        gNormal.setColor(colorValue);

        GradientDrawable gPressed = new GradientDrawable();
        // A fully transparent fill has no pixels for SRC_ATOP to tint, so the pressed shape is
        // filled with color_pressed directly. For example, colorValue 0x00000000 has alpha 0 and
        // takes this branch.
        if (Color.alpha(colorValue) <= 0) {
            gPressed.setColor(AppController.getInstance().getContext().getResources().getColor(R.color.color_pressed));
        } else {
            gPressed.setColor(colorValue);
            gPressed.setColorFilter(AppController.getInstance().getContext().getResources().getColor(R.color.color_pressed), PorterDuff.Mode.SRC_ATOP);
        }

        StateListDrawable backgroundColor = new StateListDrawable();
        backgroundColor.addState(new int[]{-android.R.attr.state_pressed}, gNormal);
        backgroundColor.addState(new int[]{android.R.attr.state_pressed}, gPressed);
        view.setBackgroundDrawable(backgroundColor);
    }

    /**
     * Sets a fill colour only. It goes through setStrokedBackground and
     * setBorderedBackgroundWithRadius with a null radius and a null stroke, which end in
     * setBorderedBackground with a radius of 0.
     */
    public static void setSolidBackground(View view, String bkgColor)
    {
        setStrokedBackground(view, bkgColor, null);
    }

    /**
     * The radius comes from a dimension resource rather than a theme name, and no stroke is added.
     */
    public static void setCornerBackground(View view, String bkgColor, @DimenRes int radiusRes)
    {
        setBorderedBackground(view, bkgColor, AppController.getInstance().getContext().getResources().getDimensionPixelSize(radiusRes), null);
    }

    public static void setStrokedBackground(View view, String bkgColor, String radius)
    {
        setBorderedBackgroundWithRadius(view, bkgColor, radius, null);
    }

    /**
     * Final step for the plain background helpers: builds one GradientDrawable with an optional
     * fill, a corner radius in pixels and an optional 1-unit stroke.
     */
    public static void setBorderedBackground(View view, String bkgColor, int radiusValue, String strokeColor)
    {
        if(view == null)
        {
            return;
        }
        GradientDrawable gdBackground = new GradientDrawable();
        // TextUtils.isEmpty is true for both null and "". An empty colour name leaves the shape
        // unfilled, so only the stroke, if any, is drawn.
        if (!TextUtils.isEmpty(bkgColor)) {
            gdBackground.setColor(AppController.getInstance().getTheme().getColor(bkgColor));
        }
        // A radius of 0 gives square corners.
        gdBackground.setCornerRadius(radiusValue);

        if (!TextUtils.isEmpty(strokeColor)) {
            gdBackground.setStroke(AppController.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.size_1), AppController.getInstance().getTheme().getColor(strokeColor));
        }
        view.setBackgroundDrawable(gdBackground);
    }

    public static void setBorderedBackgroundWithRadius(View view, String bkgColor, String radiusColor, String strokeColor)
    {
        // radiusColor is looked up as a dimension name in the theme. A null or empty name means
        // square corners, without any theme lookup.
        int radiusValue = TextUtils.isEmpty(radiusColor)? 0 : AppController.getInstance().getTheme().getDimensionPx(radiusColor);
        setBorderedBackground(view, bkgColor, radiusValue, strokeColor);
    }

    /**
     * Pressable version of setBorderedBackground in which fill, radius and stroke are each
     * optional by name. The pressed copy gets the color_pressed filter, which only tints pixels
     * that the shape actually draws.
     */
    public static void setPressableBorderedBackground(View view, String bkgColor, String radiusColor, String strokeColor)
    {
        if(view == null)
        {
            return;
        }
        GradientDrawable gNormal = new GradientDrawable();
        if (!TextUtils.isEmpty(bkgColor)) {
            gNormal.setColor(AppController.getInstance().getTheme().getColor(bkgColor));
        }
        if (!TextUtils.isEmpty(radiusColor)) {
            gNormal.setCornerRadius(AppController.getInstance().getTheme().getDimensionPx(radiusColor));
        }
        if (!TextUtils.isEmpty(strokeColor)) {
            gNormal.setStroke(AppController.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.size_1), AppController.getInstance().getTheme().getColor(strokeColor));
        }

        GradientDrawable gPressed = new GradientDrawable();
        if (!TextUtils.isEmpty(bkgColor)) {
            gPressed.setColor(AppController.getInstance().getTheme().getColor(bkgColor));
        }
        if (!TextUtils.isEmpty(radiusColor)) {
            gPressed.setCornerRadius(AppController.getInstance().getTheme().getDimensionPx(radiusColor));
        }
        if (!TextUtils.isEmpty(strokeColor)) {
            gPressed.setStroke(AppController.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.size_1), AppController.getInstance().getTheme().getColor(strokeColor));
        }
        // If bkgColor is empty, only the stroke pixels exist, so on press only the border changes
        // colour.
        gPressed.setColorFilter(AppController.getInstance().getContext().getResources().getColor(R.color.color_pressed), PorterDuff.Mode.SRC_ATOP);

        StateListDrawable gBackground = new StateListDrawable();
        gBackground.addState(new int[]{-android.R.attr.state_pressed}, gNormal);
        gBackground.addState(new int[]{android.R.attr.state_pressed}, gPressed);
        view.setBackgroundDrawable(gBackground);
    }

    /**
     * Loads a theme image by name into the view's background through Glide. The previous request
     * stored in the view tag is cancelled first, and the new target is stored in the tag for the
     * next call to cancel in turn.
     */
    public static void setBackgroundImage(Context context, View view, String name)
    {
        if ((view == null) || (context == null)) {
            return;
        }

        Object oTarget = view.getTag(R.id.glide_bg_image_tag);
        if(oTarget instanceof Target)
        {
            Glide.with(view).clear((Target)oTarget);
        }

        // Before layout has run, the measured size is 0. In that case the no-argument CustomTarget
        // asks Glide for the image at its original size; otherwise the image is decoded to fit the
        // view's measured width and height.
        int height = view.getMeasuredHeight();
        int width = view.getMeasuredWidth();
        // The value returned by into() is the target itself. Storing it under this tag is what
        // lets later calls to setBackgroundImage, setBackgroundImageRes or
        // setRoundedColorBackground cancel a load that is still in flight.
        view.setTag(R.id.glide_bg_image_tag, (height == 0) || (width == 0)?
                Glide.with(view).load(AppController.getInstance().getTheme().getDrawableId(name)).dontAnimate().fitCenter().into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition)
            {
                view.setBackground(resource);
            }

            // Nothing is done when the load is cleared, so the view keeps whatever background it
            // had.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder)
            {
            }
        }) :
                Glide.with(view).load(AppController.getInstance().getTheme().getDrawableId(name)).dontAnimate().fitCenter().into(new CustomTarget<Drawable>(width, height) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition)
                    {
                        view.setBackground(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder)
                    {
                    }
                })
                )
        ;
    }

    /**
     * Same tag-tracked Glide load as setBackgroundImage, but it takes a resource id. The result
     * goes through applyPressedTint, so it becomes the background, with a tinted pressed state,
     * only if Glide returns a BitmapDrawable.
     */
    public static void setBackgroundImageRes(Context context, View view, @DrawableRes int resourceId)
    {
        if ((view == null) || (context == null)) {
            return;
        }

        Object oTarget = view.getTag(R.id.glide_bg_image_tag);
        if(oTarget instanceof Target)
        {
            Glide.with(view).clear((Target)oTarget);
        }

        int height = view.getMeasuredHeight();
        int width = view.getMeasuredWidth();
        // The pressed colour is resolved once, before the load starts, and both possible callbacks
        // use that value.
        final int finalPressedColor = AppController.getInstance().getContext().getResources().getColor(R.color.color_pressed);

        view.setTag(R.id.glide_bg_image_tag, (height == 0) || (width == 0)?
                Glide.with(view).load(resourceId).dontAnimate().fitCenter().into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition)
                    {
                        applyPressedTint(view, finalPressedColor, resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder)
                    {
                    }
                }) :
                Glide.with(view).load(resourceId).dontAnimate().fitCenter().into(new CustomTarget<Drawable>(width, height) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition)
                    {
                        applyPressedTint(view, finalPressedColor, resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder)
                    {
                    }
                })
                )
        ;
    }

    /**
     * Converts the theme name to a drawable id and delegates. The resulting background therefore
     * also gets the pressed tint.
     */
    public static void setBackgroundImageByName(Context context, View view, String nameStr)
    {
        setBackgroundImageRes(context, view, AppController.getInstance().getTheme().getDrawableId(nameStr));
    }

    /**
     * Styles an input-like TextView: text size, text colour and hint colour, plus a rounded,
     * stroked background whose stroke width is the divider dimension.
     */
    public static void setTextStyle(TextView view, String textSize, String textColor, String hintColor, String bgColor, String radius, String strokeColor)
    {
        if(view == null)
        {
            return;
        }
        // The text is cleared while the style is applied and set back afterwards
        CharSequence charSequence = view.getText();
        view.setText("");
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppController.getInstance().getTheme().getTextSizeDimen(textSize));
        view.setTextColor(AppController.getInstance().getTheme().getColorStateList(textColor));
        view.setHintTextColor(AppController.getInstance().getTheme().getColorStateList(hintColor));
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(AppController.getInstance().getTheme().getColor(bgColor));
        gd.setCornerRadius(AppController.getInstance().getTheme().getDimensionPx(radius));
        // getDimensionPixelOffset truncates the divider dimension to whole pixels rather than
        // rounding it.
        gd.setStroke(AppController.getInstance().getContext().getResources().getDimensionPixelOffset(R.dimen.divider), AppController.getInstance().getTheme().getColor(strokeColor));
        view.setBackgroundDrawable(gd);
        view.setText(charSequence);
        // Setting the text again moves the EditText cursor, so it is placed after the last
        // character; for five characters of text, the selection becomes 5.
        if (view instanceof EditText) {
            ((EditText) view).setSelection(view.length());
        }
    }

    /**
     * Applies setTextStyle, then puts the named icon on the left at 20 by 20 using the size_20
     * dimension, with a gap of size_6 between the icon and the text.
     */
    public static void setTextStyleWithIcon(TextView view, String textSize, String textColor, String hintColor, String bgColor, String radius, String strokeColor, String iconName)
    {
        if(view == null)
        {
            return;
        }
        setTextStyle(view, textSize, textColor, hintColor, bgColor, radius, strokeColor);
        Drawable mark = AppController.getInstance().getContext().getResources().getDrawable(AppController.getInstance().getTheme().getDrawableId(iconName));
        int iconSize = AppController.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.size_20);
        mark.setBounds(0, 0, iconSize, iconSize);
        view.setCompoundDrawablePadding(AppController.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.size_6));
        // setCompoundDrawables uses absolute left and right slots, so the icon stays on the left
        // even in right-to-left layouts.
        view.setCompoundDrawables(mark, null, null, null);
    }

    /**
     * Text size and colour plus a pressed-tint image background. Because it uses
     * setPressedBackgroundTint, the view keeps its existing padding.
     */
    public static void setTextStyleAndBackground(Context context, TextView view, String textSize, String textColor, String imageName)
    {
        if((view == null) || (context == null))
        {
            return;
        }
        setTextSizeAndColor(view, textSize, textColor);
        setPressedBackgroundTint(context, view, imageName);
    }

    /**
     * Pressable text background with optional stroke and per-corner radius. The corner flags here
     * are already in clockwise order, matching the radii slots. A null radius leaves all corners
     * square.
     */
    public static void setComplexBackground(Context context, TextView view, String textSize, String textColor, String bgColor, String strokeColorName, String radius, boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft)
    {
        if((view == null) || (context == null))
        {
            return;
        }
        setTextSizeAndColor(view, textSize, textColor);
        Resources res = AppController.getInstance().getContext().getResources();
        GradientDrawable gNormal = new GradientDrawable();
        gNormal.setColor(AppController.getInstance().getTheme().getColor(bgColor));
        // Only null is tested for here, so an empty stroke or radius name still goes through the
        // theme lookup.
        if (strokeColorName != null) {
            gNormal.setStroke(res.getDimensionPixelSize(R.dimen.size_1), AppController.getInstance().getTheme().getColor(strokeColorName));
        }
        if (radius != null) {
            int radiusValue = AppController.getInstance().getTheme().getDimensionPx(radius);
            float[] radii = new float[8];
            radii[0] = radii[1] = topLeft ? radiusValue : 0.0F;
            radii[2] = radii[3] = topRight ? radiusValue : 0.0F;
            radii[4] = radii[5] = bottomRight ? radiusValue : 0.0F;
            radii[6] = radii[7] = bottomLeft ? radiusValue : 0.0F;
            gNormal.setCornerRadii(radii);
        }

        GradientDrawable gPressed = new GradientDrawable();
        gPressed.setColor(AppController.getInstance().getTheme().getColor(bgColor));
        if (strokeColorName != null) {
            gPressed.setStroke(res.getDimensionPixelSize(R.dimen.size_1), AppController.getInstance().getTheme().getColor(strokeColorName));
        }
        if (radius != null) {
            int radiusValue = AppController.getInstance().getTheme().getDimensionPx(radius);
            float[] radii = new float[8];
            radii[0] = radii[1] = topLeft ? radiusValue : 0.0F;
            radii[2] = radii[3] = topRight ? radiusValue : 0.0F;
            radii[4] = radii[5] = bottomRight ? radiusValue : 0.0F;
            radii[6] = radii[7] = bottomLeft ? radiusValue : 0.0F;
            gPressed.setCornerRadii(radii);
        }
        // As in setPressableBackground, the pressed shape is the same shape overlaid with
        // color_pressed using SRC_ATOP.
        gPressed.setColorFilter(res.getColor(R.color.color_pressed), PorterDuff.Mode.SRC_ATOP);

        StateListDrawable backgroundColor = new StateListDrawable();
        backgroundColor.addState(new int[]{-android.R.attr.state_pressed}, gNormal);
        backgroundColor.addState(new int[]{android.R.attr.state_pressed}, gPressed);
        view.setBackgroundDrawable(backgroundColor);
    }

    /**
     * Builds a selected-state background from the two theme names. The normalImage and
     * selectedImage ints play no part in the drawables that are built.
     */
    public static void setSelectorBackground(Context context, View view, int normalImage, int selectedImage, String normalName, String selectedName)
    {
        if((view == null) || (context == null))
        {
            return;
        }
        Resources resources = AppController.getInstance().getContext().getResources();
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, resources.getDrawable(AppController.getInstance().getTheme().getDrawableId(selectedName)));
        stateListDrawable.addState(new int[]{-android.R.attr.state_selected}, resources.getDrawable(AppController.getInstance().getTheme().getDrawableId(normalName)));

        view.setBackgroundDrawable(stateListDrawable);
    }

    // ~ 同一样式的其他调用名
    public static void setTextStyle(TextView textView, String textSize, String colorName) { setTextSizeAndColor(textView, textSize, colorName); }
    /**
     * These forward their three arguments to setTextSizeAndColor. They are told apart from the
     * seven-argument setTextStyle only by the number of parameters.
     */
    public static void applyTextStyle(TextView textView, String textSize, String colorName) { setTextSizeAndColor(textView, textSize, colorName); }
    public static void styleText(TextView textView, String textSize, String colorName) { setTextSizeAndColor(textView, textSize, colorName); }
    public static void setTextSkin(TextView textView, String textSize, String colorName) { setTextSizeAndColor(textView, textSize, colorName); }
    public static void setTextView(TextView textView, String textSize, String colorName) { setTextSizeAndColor(textView, textSize, colorName); }
    /**
     * applyTheme has five overloads that do different things: text size and colour, a solid fill,
     * a background image, a selected-state background, or a button style. Java picks one by the
     * argument count and the static types.
     */
    public static void applyTheme(TextView textView, String textSize, String colorName) { setTextSizeAndColor(textView, textSize, colorName); }
    /**
     * These forward to setSolidBackground: fill only, square corners, no stroke.
     */
    public static void setBackgroundColor(View view, String bkgColor) { setSolidBackground(view, bkgColor); }
    public static void applyBackgroundColor(View view, String bkgColor) { setSolidBackground(view, bkgColor); }
    public static void setBackgroundColorStyle(View view, String bkgColor) { setSolidBackground(view, bkgColor); }
    /**
     * This two-argument setBackground sets a colour, while setBackground(Context, View, String)
     * loads a background image.
     */
    public static void setBackground(View view, String bkgColor) { setSolidBackground(view, bkgColor); }
    public static void setViewBg(View view, String bkgColor) { setSolidBackground(view, bkgColor); }
    public static void applyTheme(View view, String bkgColor) { setSolidBackground(view, bkgColor); }
    public static void applyColor(View view, String bkgColor) { setSolidBackground(view, bkgColor); }
    /**
     * These forward to setSimplePressableBackground: square corners, and a color_pressed overlay
     * while the view is pressed.
     */
    public static void setCellBackground(View view, String color) { setSimplePressableBackground(view, color); }
    public static void setBackgroundSelector(View view, String color) { setSimplePressableBackground(view, color); }
    public static void setItemBackground(View view, String color) { setSimplePressableBackground(view, color); }
    public static void applyPressedBackground(View view, String color) { setSimplePressableBackground(view, color); }
    /**
     * These forward to loadImageInto and load a theme image into the ImageView itself, not into
     * its background.
     */
    public static void setImage(Context context, ImageView imageView, String name) { loadImageInto(context, imageView, name); }
    public static void setImageStyle(Context context, ImageView imageView, String name) { loadImageInto(context, imageView, name); }
    public static void setImageDrawable(Context context, ImageView imageView, String name) { loadImageInto(context, imageView, name); }
    public static void setSkinImage(Context context, ImageView imageView, String name) { loadImageInto(context, imageView, name); }
    public static void setImageByName(Context context, ImageView imageView, String name) { loadImageInto(context, imageView, name); }
    public static void setIcon(Context context, ImageView imageView, String name) { loadImageInto(context, imageView, name); }
    public static void applyImage(Context context, ImageView imageView, String name) { loadImageInto(context, imageView, name); }
    public static void applyIcon(Context context, ImageView imageView, String name) { loadImageInto(context, imageView, name); }
    public static void applyIconTheme(Context context, ImageView imageView, String name) { loadImageInto(context, imageView, name); }
    public static void setImageSource(Context context, ImageView imageView, String name) { loadImageInto(context, imageView, name); }
    public static void loadImageResource(Context context, ImageView imageView, String name) { loadImageInto(context, imageView, name); }
    public static void setNavigationIcon(Context context, ImageView imageView, String name) { loadImageInto(context, imageView, name); }
    /**
     * With three arguments, setSelectedStateBackground only loads one image into the ImageView.
     * The four-argument core method builds a selected-state background instead.
     */
    public static void setSelectedStateBackground(Context context, ImageView imageView, String name) { loadImageInto(context, imageView, name); }
    /**
     * With three arguments, setSelectorImage builds a pressed-tint background from one drawable.
     * The four-argument setSelectorImage builds a selected-state background.
     */
    public static void setImageSelector(Context context, View view, String drawableName) { setPressedBackgroundTint(context, view, drawableName); }
    public static void setSelectorImage(Context context, View view, String drawableName) { setPressedBackgroundTint(context, view, drawableName); }
    /**
     * These forward to setBackgroundImage, which does a tag-tracked Glide load into the view
     * background without a pressed tint.
     */
    public static void setBackground(Context context, View view, String name) { setBackgroundImage(context, view, name); }
    public static void setWindowBackground(Context context, View view, String name) { setBackgroundImage(context, view, name); }
    public static void setBackgroundStyle(Context context, View view, String name) { setBackgroundImage(context, view, name); }
    public static void setBackgroundDrawable(Context context, View view, String name) { setBackgroundImage(context, view, name); }
    public static void loadBackgroundImage(Context context, View view, String name) { setBackgroundImage(context, view, name); }
    public static void applyBackground(Context context, View view, String name) { setBackgroundImage(context, view, name); }
    public static void applyTheme(Context context, View view, String name) { setBackgroundImage(context, view, name); }
    /**
     * Despite its name, this three-argument overload loads a background image. The nine-argument
     * setRoundedColorBackground draws a coloured rounded shape.
     */
    public static void setRoundedColorBackground(Context context, View view, String name) { setBackgroundImage(context, view, name); }
    /**
     * Goes through setBackgroundImageByName, so the loaded image also gets the pressed tint.
     */
    public static void applyBackgroundImageByName(Context context, View view, String nameStr) { setBackgroundImageByName(context, view, nameStr); }
    /**
     * These forward to the four-argument setSelectedStateBackground: one drawable is shown when
     * the view is not selected and another when it is.
     */
    public static void applySelectorIcon(Context context, View view, String normalName, String selectedName) { setSelectedStateBackground(context, view, normalName, selectedName); }
    public static void applySelectorImage(Context context, View view, String normalName, String selectedName) { setSelectedStateBackground(context, view, normalName, selectedName); }
    public static void applySelectorBackground(Context context, View view, String normalName, String selectedName) { setSelectedStateBackground(context, view, normalName, selectedName); }
    public static void setSelectedStateImage(Context context, View view, String normalName, String selectedName) { setSelectedStateBackground(context, view, normalName, selectedName); }
    public static void setSelectorImage(Context context, View view, String normalName, String selectedName) { setSelectedStateBackground(context, view, normalName, selectedName); }
    public static void setSelectableImage(Context context, View view, String normalName, String selectedName) { setSelectedStateBackground(context, view, normalName, selectedName); }
    /**
     * A three-argument call with an ImageView resolves to the image-loading setImage instead of
     * this selected-state version.
     */
    public static void setImage(Context context, View view, String normalName, String selectedName) { setSelectedStateBackground(context, view, normalName, selectedName); }
    public static void applyTheme(Context context, View view, String normalName, String selectedName) { setSelectedStateBackground(context, view, normalName, selectedName); }
    /**
     * These forward to setTextStyleAndBackground: text size and colour, and a pressed-tint image
     * background that keeps the view's padding.
     */
    public static void setButtonStyle(Context context, TextView view, String textSize, String textColor, String imageName) { setTextStyleAndBackground(context, view, textSize, textColor, imageName); }
    public static void setButtonSkin(Context context, TextView view, String textSize, String textColor, String imageName) { setTextStyleAndBackground(context, view, textSize, textColor, imageName); }
    public static void setButton(Context context, TextView view, String textSize, String textColor, String imageName) { setTextStyleAndBackground(context, view, textSize, textColor, imageName); }
    public static void applyTheme(Context context, TextView view, String textSize, String textColor, String imageName) { setTextStyleAndBackground(context, view, textSize, textColor, imageName); }
    /**
     * Forwards all eleven arguments, corner flags in clockwise order, to setComplexBackground.
     */
    public static void applyButtonStyle(Context context, TextView view, String textSize, String textColor, String bgColor, String strokeColorName, String radius, boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) { setComplexBackground(context, view, textSize, textColor, bgColor, strokeColorName, radius, topLeft, topRight, bottomRight, bottomLeft); }
    /**
     * This eleven-argument overload goes to setComplexBackground. The four-argument
     * setPressableBorderedBackground has no text styling and no per-corner flags.
     */
    public static void setPressableBorderedBackground(Context context, TextView view, String textSize, String textColor, String bgColor, String strokeColorName, String radius, boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) { setComplexBackground(context, view, textSize, textColor, bgColor, strokeColorName, radius, topLeft, topRight, bottomRight, bottomLeft); }
    /**
     * These forward to setStrokedBackground: fill plus a radius looked up by theme name, with no
     * stroke.
     */
    public static void setRoundBackground(View view, String bkgColor, String radius) { setStrokedBackground(view, bkgColor, radius); }
    public static void applyRoundedBackground(View view, String bkgColor, String radius) { setStrokedBackground(view, bkgColor, radius); }
    public static void applyRoundBackground(View view, String bkgColor, String radius) { setStrokedBackground(view, bkgColor, radius); }
    /**
     * These forward to setBorderedBackgroundWithRadius. The all-string setCornerBackground takes
     * its radius from the theme, while the int overload takes a dimension resource.
     */
    public static void setRoundedBackground(View view, String bkgColor, String radius, String strokeColor) { setBorderedBackgroundWithRadius(view, bkgColor, radius, strokeColor); }
    public static void setCornerBackground(View view, String bkgColor, String radius, String strokeColor) { setBorderedBackgroundWithRadius(view, bkgColor, radius, strokeColor); }
    /**
     * These forward to the seven-argument setTextStyle: text and hint colours plus a stroked
     * rounded background, keeping the current text.
     */
    public static void setInputStyle(TextView view, String textSize, String textColor, String hintColor, String bgColor, String radius, String strokeColor) { setTextStyle(view, textSize, textColor, hintColor, bgColor, radius, strokeColor); }
    public static void applyEditTextStyle(TextView view, String textSize, String textColor, String hintColor, String bgColor, String radius, String strokeColor) { setTextStyle(view, textSize, textColor, hintColor, bgColor, radius, strokeColor); }
    public static void setEditTextStyle(TextView view, String textSize, String textColor, String hintColor, String bgColor, String radius, String strokeColor) { setTextStyle(view, textSize, textColor, hintColor, bgColor, radius, strokeColor); }
    public static void applyInputStyle(TextView view, String textSize, String textColor, String hintColor, String bgColor, String radius, String strokeColor) { setTextStyle(view, textSize, textColor, hintColor, bgColor, radius, strokeColor); }
    public static void setEditText(TextView view, String textSize, String textColor, String hintColor, String bgColor, String radius, String strokeColor) { setTextStyle(view, textSize, textColor, hintColor, bgColor, radius, strokeColor); }
    /**
     * When the third argument is an int, the core setBorderedBackground runs instead. This
     * overload applies full text styling.
     */
    public static void setBorderedBackground(TextView view, String textSize, String textColor, String hintColor, String bgColor, String radius, String strokeColor) { setTextStyle(view, textSize, textColor, hintColor, bgColor, radius, strokeColor); }
    /**
     * A seven-string call reaches setTextStyle. The eleven-argument setComplexBackground with
     * corner flags builds a pressable background instead.
     */
    public static void setComplexBackground(TextView view, String textSize, String textColor, String hintColor, String bgColor, String radius, String strokeColor) { setTextStyle(view, textSize, textColor, hintColor, bgColor, radius, strokeColor); }
    /**
     * The eighth argument makes this setEditTextStyle overload add the left-hand 20 by 20 icon
     * through setTextStyleWithIcon.
     */
    public static void setEditTextStyle(TextView view, String textSize, String textColor, String hintColor, String bgColor, String radius, String strokeColor, String iconName) { setTextStyleWithIcon(view, textSize, textColor, hintColor, bgColor, radius, strokeColor, iconName); }
    /**
     * Forwards to setTextStartDrawable, so the drawable goes in the start slot with explicit
     * bounds.
     */
    public static void setTextStyleWithDrawable(TextView textView, String textSize, String textColor, String drawableName, @DimenRes int drawableWidthRes, @DimenRes int drawableHeightRes, @DimenRes int drawablePaddingRes) { setTextStartDrawable(textView, textSize, textColor, drawableName, drawableWidthRes, drawableHeightRes, drawablePaddingRes); }
    /**
     * These forward to setSwipeRefreshColor, which uses the single theme colour named
     * "color_refresh_1".
     */
    public static void setRefreshLayoutStyle(SwipeRefreshLayout srl) { setSwipeRefreshColor(srl); }
    public static void setSwipeRefreshStyle(SwipeRefreshLayout srl) { setSwipeRefreshColor(srl); }
    public static void setRefreshLayoutSkin(SwipeRefreshLayout srl) { setSwipeRefreshColor(srl); }
    public static void applySwipeRefreshTheme(SwipeRefreshLayout srl) { setSwipeRefreshColor(srl); }
    public static void applySwipeRefresh(SwipeRefreshLayout srl) { setSwipeRefreshColor(srl); }
    /**
     * These forward unchanged to setTabColors.
     */
    public static void setTabLayoutStyle(TabLayout tabLayout, String bckgColor, String bottomLine, String normalColor, String selectColor, String indicateColor) { setTabColors(tabLayout, bckgColor, bottomLine, normalColor, selectColor, indicateColor); }
    public static void applyTabLayoutTheme(TabLayout tabLayout, String bckgColor, String bottomLine, String normalColor, String selectColor, String indicateColor) { setTabColors(tabLayout, bckgColor, bottomLine, normalColor, selectColor, indicateColor); }
}
