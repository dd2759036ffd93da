/*
 * A text view that, when inflated with attributes, sets a bold typeface from the assets and
 * underlines its text. Views built in code with no attributes get neither.
 */
package santa.claus.sm.photo.frames.MitUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import santa.claus.sm.photo.frames.R;

public class UnderlineTextView extends TextView {
    public UnderlineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public UnderlineTextView(Context context) {
        super(context);
        init(null);
    }

    public UnderlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MyTextView);
            Typeface customFont = Typeface.createFromAsset(getContext().getAssets(), "Typo Quik Bold_Demo.otf");

            setTypeface(customFont);
            underlineText();
            a.recycle();

        }
    }

    private void underlineText() {
        SpannableString content = new SpannableString(getText());
        // The span covers only the text present at construction; text set later with setText
        // replaces it and is not underlined.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        setText(content);
    }

}
