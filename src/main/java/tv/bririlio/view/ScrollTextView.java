package tv.bririlio.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * Класс реализующий красивую анимацию перетекаемой строки
 */
public class ScrollTextView extends TextView {
    private Scroller mSlr;
    // длительность одного прохода строки в милисекундах
    private int mRndDuration = 10000;
    private ScrollTextViewEvents events;
    private int maxRepeatCount = 1;
    private int repeatCount = 0;

    /**
     * Every constructor forces a single line with no ellipsis, since the scroller moves the full
     * text past the view.
     */
    public ScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSingleLine();
        setEllipsize(null);
    }

    public ScrollTextView(Context context) {
        this(context, null);
        setSingleLine();
        setEllipsize(null);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
        setSingleLine();
        setEllipsize(null);
    }

    /**
     * Функция старта анимации
     */
    public void startScroll() {
        repeatCount = 0;
        resumeScroll();
    }

    /**
     * Функция непосрественно запуска анимации
     */
    public void resumeScroll() {
        setHorizontallyScrolling(true);
        // A new Scroller with linear speed is made on every pass, so the text moves at a steady
        // rate.
        mSlr = new Scroller(this.getContext(), (new LinearInterpolator()));
        setScroller(mSlr);

        int scrollingLen = calculateScrollingLen();

        // Starts with the text just off the right edge and moves it by text width plus view width.
        // Example: 300px text in a 200px view scrolls from -200 by 500 to 300, fully off the left
        // edge.
        mSlr.startScroll(-getWidth(), 0, scrollingLen, 0, mRndDuration);
        invalidate();
    }

    /**
     * Функция подсчитывающая длину полоботки
     */
    private int calculateScrollingLen() {
        TextPaint tp = getPaint();
        Rect rect = new Rect();
        String strTxt = getText().toString();
        tp.getTextBounds(strTxt, 0, strTxt.length(), rect);
        return rect.width() + getWidth();
    }

    /**
     * A stopped scroller reports no completion, so showingDone is not called.
     */
    public void stopScroll() {
        if (mSlr == null) return;

        mSlr.abortAnimation();
        mSlr = null;
    }

    @Override
    public void computeScroll() {
        // 1. Calling the parent method to maintain
        // the built in functionality
        super.computeScroll();

        // 2. Return, if there is no instance of Scroller
        // (i.e. marqueeing not in process)
        if (mSlr == null)
            return;

        // 3. If Scroller hasn't finished its job,
        // no more to be done
        if (!mSlr.isFinished())
            return;

        // Counts finished passes; maxRepeatCount 0 repeats forever, otherwise showingDone fires
        // after that many passes.
        repeatCount++;

        if (maxRepeatCount > 0 && maxRepeatCount <= repeatCount) {
            // i.e. time to stop marqueeing
            events.showingDone();
            mSlr = null;
        } else {
            resumeScroll();
        }
    }

    public int getRndDuration() {
        return mRndDuration;
    }

    public void setRndDuration(int mRndDuration) {
        this.mRndDuration = mRndDuration;
    }

    public void setOnShowingDone(ScrollTextViewEvents events) {
        this.events = events;
    }

    /**
     * Установка количества прокручивания строки
     *
     * @param count - количество(0 - бесконечно)
     */
    public void setRepeatCount(int count) {
        this.maxRepeatCount = count;
    }

    public interface ScrollTextViewEvents {

        void showingDone();
    }
}
