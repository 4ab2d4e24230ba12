/*
 * Draws the whole layout in grayscale by routing both its own drawing and its children's through a
 * layer that carries a desaturating colour filter.
 */
package skin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 皮肤根布局。BaseActivity在皮肤设置开启时用它替换窗口的内容根布局(android:id/content)，
 * 整个页面经过皮肤滤镜(去色)后绘制。
 */
public class SkinFrameLayout extends FrameLayout {
    private final Paint paint = new Paint();

    public SkinFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 0 removes all colour and keeps only the grey brightness.
        colorMatrix.setSaturation(0);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawn into a layer so the filter applies to the background and every child.
        canvas.saveLayer(null, paint);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The framework can draw children through dispatchDraw without calling draw, so this path
        // needs the layer too.
        canvas.saveLayer(null, paint);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
