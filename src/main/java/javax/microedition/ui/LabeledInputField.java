/*
 * Builds a form item with a text label stacked above an editable text box in a TableLayout, and
 * returns that layout as its view. The constraints argument sets the maximum number of characters
 * and, multiplied by the text size, the box's maximum width. getText returns whatever the box
 * holds at that moment.
 */
package javax.microedition.ui;

import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import javax.microedition.midlet.htcgame.MIDlet;

public final class LabeledInputField extends ViewItem implements InputFilter {

    private EditText input = new EditText(MIDlet.getAppContext());
    private TextView label = new TextView(MIDlet.getAppContext());
    private LinearLayout layout;

    @Override
    public final View getView() {
        return layout;
    }

    public LabeledInputField(String label, String text, int constraints) {
        this.label.setText(label);
        input.setText(text);
        // The float text size is cast before multiplying. For example, size 20 with constraints 10
        // gives a maximum width of 200 pixels.
        input.setMaxWidth((int) input.getTextSize() * constraints);
        // The length filter runs first, then this object's filter, which returns the source
        // unchanged.
        input.setFilters(new InputFilter[]{new LengthFilter(constraints), this});
        // Input type 1 is TYPE_CLASS_TEXT, which brings up the plain text keyboard.
        input.setInputType(1);    //文本框链接键盘
        layout = new TableLayout(MIDlet.getAppContext());
        layout.addView(this.label);
        layout.addView(input);
    }

    public final String getText() {
        return input.getText().toString();
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return source;
    }
}
