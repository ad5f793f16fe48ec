package tv.de.virginia.apps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.leanback.widget.VerticalGridView;

/**
 * A leanback grid whose focus can be kept from wrapping past its first and last rows.
 */
public class LiveVerticalGridView extends VerticalGridView {
    private boolean loop = true;

    public LiveVerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveVerticalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * With loop off, up on the first row and down on the last row keep the focus where it is.
     */
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View next = super.focusSearch(focused, direction);
        if (!loop && focused != null && (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN)
                && (next == null || findContainingItemView(next) == null)) {
            return focused;
        }
        return next;
    }
}
