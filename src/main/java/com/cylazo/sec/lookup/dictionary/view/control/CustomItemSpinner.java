/*
 * Builds a spinner-like control from a RelativeLayout: a single-line marquee label with an arrow
 * image after it, and a PopupWindow holding a ListView of strings. Clicking the control opens the
 * popup at the control's width, laid over the control. Picking a row closes the popup, shows that
 * string in the label, stores the position and informs the SpinnerInteractionListener. Items are
 * kept as unique strings in the inner ArrayAdapter, whose notify overrides hide the arrow when
 * exactly one item is present. The label and row styles come from the textAppearance and
 * popupDropdownItemStyle XML attributes when those hold resource references.
 */
package com.cylazo.sec.lookup.dictionary.view.control;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylazo.sec.lookup.dictionary.R;

public class CustomItemSpinner extends RelativeLayout {
    protected static final String TAG = "CustomItemSpinner";
    /**
     * Both attribute names are looked up in the attribute set with no namespace.
     */
    public static final String ATTR_TEXT_APPEARANCE = "textAppearance";
    public static final String ATTR_POPUP_DROPDOWN_ITEM_STYLE = "popupDropdownItemStyle";
    private int mTextAppearanceStyle = 0;
    /**
     * The default dropdown row style; setPopupDropdownItemStyle replaces it when the XML gives a
     * resource reference.
     */
    private int mPopupDrodownItemStyleResId = R.style.MiniWindowSpinnerDropdownStyle;

    private LayoutInflater mInflater;
    private Context mContext;

    private ImageView mArrowImage = null;
    private TextView mDictNameTextView;
    private ListAdapter mSpinnerAdapter;
    private ListView mListView;
    private PopupWindow mPopupWindow;
    /**
     * Index of the shown item; only setSelection changes it, and only to a position below the item
     * count.
     */
    private int mCurrentSpinnerPosition = 0;
    private SpinnerInteractionListener mSpinnerSelectListener;

    public interface SpinnerInteractionListener {
        public void onSelectSpinnerItem(final int position);
    }

    public CustomItemSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mTextAppearanceStyle = getTextAppearanceStyle(attrs);

        // The label is created first because the arrow's END_OF rule uses the label's ID.
        initDictNameTextView();
        initArrowImage();

        // An inner layout holds both views, so the gravity copied from this control places the
        // pair as a group.
        RelativeLayout layout = new RelativeLayout(context);
        initLayout(layout);
        layout.addView(mDictNameTextView);
        layout.addView(mArrowImage);
        addView(layout);

        setClickable(true);
        setFocusable(true);
        // The whole control is the click target that opens the popup.
        setOnClickListener(mSpinnerLayoutClickListener);

        setPopupDropdownItemStyle(attrs);
        initPopup();
    }

    private void initArrowImage() {
        mArrowImage = new ImageView(mContext);
        mArrowImage.setImageResource(R.drawable.spinner_below_image);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.END_OF, mDictNameTextView.getId());
        mArrowImage.setLayoutParams(params);
    }

    private void initDictNameTextView() {
        mDictNameTextView = new TextView(mContext);
        // Single line, horizontal scrolling and the selected state together let the MARQUEE
        // ellipsis scroll a long name.
        mDictNameTextView.setSingleLine();
        mDictNameTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mDictNameTextView.setHorizontallyScrolling(true);
        mDictNameTextView.setLines(1);
        mDictNameTextView.setSelected(true);
        mDictNameTextView.setBackgroundResource(R.color.transparent);
        mDictNameTextView.setGravity(Gravity.CENTER);
        mDictNameTextView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
        mDictNameTextView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        refreshDictNameTextView();

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // A fixed ID lets the arrow's END_OF rule refer to this view.
        mDictNameTextView.setId(R.id.spinner_text_view);
        params.addRule(RelativeLayout.ALIGN_PARENT_START);
        mDictNameTextView.setLayoutParams(params);
    }

    public void refreshDictNameTextView() {
        if (mDictNameTextView != null) {
            // Only the style is reapplied; the label's text is kept.
            mDictNameTextView.setTextAppearance(mTextAppearanceStyle);
        }
    }

    public void setPopupFocusable(boolean isFocusable) {
        if (mPopupWindow != null) {
            mPopupWindow.setFocusable(isFocusable);
        }
    }

    private void initLayout(RelativeLayout layout) {
        layout.setGravity(getGravity());
        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    private int getTextAppearanceStyle(AttributeSet xmlAttributeSet) {
        String attributeValue = xmlAttributeSet.getAttributeValue(null, ATTR_TEXT_APPEARANCE);
        int attributeResourceValue;

        // A value containing "@" is resolved as a resource reference; anything else, including a
        // missing attribute, falls back to DictListSpinnerTextStyle.
        if (attributeValue != null && attributeValue.contains("@")) {
            attributeResourceValue = xmlAttributeSet.getAttributeResourceValue(null, ATTR_TEXT_APPEARANCE, 0);
        } else {
            attributeResourceValue = R.style.DictListSpinnerTextStyle;
        }

        return attributeResourceValue;
    }

    private void setPopupDropdownItemStyle(AttributeSet xmlAttributeSet) {
        String attributeValue = xmlAttributeSet.getAttributeValue(null, ATTR_POPUP_DROPDOWN_ITEM_STYLE);

        if (attributeValue != null && attributeValue.contains("@")) {
            mPopupDrodownItemStyleResId = xmlAttributeSet.getAttributeResourceValue(null, ATTR_POPUP_DROPDOWN_ITEM_STYLE, 0);
        }

    }

    @SuppressWarnings("deprecation")
    private void initPopup() {
        View popupView = mInflater.inflate(R.layout.custom_spinner_popup_layout, null);

        mSpinnerAdapter = new ListAdapter(mContext, R.layout.custom_spinner_dropdown_item);
        mListView = popupView.findViewById(R.id.listview);
        mListView.setOnItemClickListener(mPopupItemClickListener);
        mListView.setAdapter(mSpinnerAdapter);

        // The popup starts at wrap-content size; each click widens it to the control.
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(true);
        // With a background drawable set, setOutsideTouchable lets a touch outside the popup
        // dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The popup never brings up the keyboard, and because it is focusable it receives key
        // events such as Back while it is shown.
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        mPopupWindow.setFocusable(true);
    }

    public void setSpinnerSelector(SpinnerInteractionListener spinnerSelectListener) {
        mSpinnerSelectListener = spinnerSelectListener;
    }

    public void addItem(String item) {
        if (mSpinnerAdapter == null) {
            return;
        }

        // Duplicates are skipped, so each string appears once; getPosition matches strings with
        // equals.
        if (mSpinnerAdapter.getPosition(item) < 0) {
            mSpinnerAdapter.add(item);
        }
    }

    public void removeItem(String item) {
        if (mSpinnerAdapter == null) {
            return;
        }

        if (mSpinnerAdapter.getPosition(item) >= 0) {
            mSpinnerAdapter.remove(item);
        }
    }

    public String getSelectedItem() {
        // An empty string is returned when the stored position is at or past the end, for example
        // after clear or removals.
        if (mSpinnerAdapter.getCount() <= mCurrentSpinnerPosition) {
            return "";
        }
        return mSpinnerAdapter.getItem(mCurrentSpinnerPosition);
    }

    public int getPosition(String selectedItem) {
        return mSpinnerAdapter.getPosition(selectedItem);
    }

    public int getCurrentSpinnerPosition() {
        return mCurrentSpinnerPosition;
    }

    public void notifyDataSetChanged() {
        mSpinnerAdapter.notifyDataSetChanged();
    }

    public void notifyDataSetInvalidated() {
        mSpinnerAdapter.notifyDataSetInvalidated();
    }

    public int size() {
        return mSpinnerAdapter.getCount();
    }

    public void clear() {
        mSpinnerAdapter.clear();
    }

    public void closePopup() {
        if (mPopupWindow != null)
            mPopupWindow.dismiss();
    }

    public void setSelection(int position) {
        // A position at or past the count is ignored, which keeps the old selection and label.
        if (mSpinnerAdapter.getCount() <= position) {
            return;
        }
        mCurrentSpinnerPosition = position;
        mDictNameTextView.setText(mSpinnerAdapter.getItem(position));
        mDictNameTextView.invalidate();
    }

    /**
     * Works like a row tap without closing the popup; the listener is still told the position even
     * when setSelection ignored it as out of range.
     */
    public void changeCurrentSelection(int position) {
        setSelection(position);
        if (mSpinnerSelectListener != null) {
            mSpinnerSelectListener.onSelectSpinnerItem(position);
        }
    }



    private OnClickListener mSpinnerLayoutClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mPopupWindow == null) {
                Log.e(TAG, "mPopupWindow == null");
                return;
            }

            int width = getWidth();
            // The width is 0 before layout, and then the popup keeps its current width.
            if (width > 0) {
                mPopupWindow.setWidth(width);
            }
            if (mListView != null) {
                // Asks the list to lay out again at the new popup width.
                mListView.requestLayout();
            }

            // A y offset of minus the control's height puts the popup's top at the control's top;
            // for example, a 48px control gets an offset of -48, so the popup covers the control
            // rather than hanging below it.
            mPopupWindow.showAsDropDown(CustomItemSpinner.this, 0, getHeight() * -1);
        }
    };

    private AdapterView.OnItemClickListener mPopupItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The popup closes first and the selection is stored before the listener runs, so
            // getCurrentSpinnerPosition already returns the new position inside the callback.
            CustomItemSpinner.this.closePopup();
            CustomItemSpinner.this.setSelection(position);

            if (mSpinnerSelectListener != null) {
                mSpinnerSelectListener.onSelectSpinnerItem(position);
            }
        }
    };

    private class ListAdapter extends ArrayAdapter<String> {
        private int mPopUpResource;

        public ListAdapter(Context context, int resource) {
            super(context, resource);
            mPopUpResource = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Each new row caches its text view as a tag keyed by spinner_textView, so a
                // recycled row needs no findViewById.
                convertView = mInflater.inflate(mPopUpResource, parent, false);
                convertView.setTag(R.id.spinner_textView, convertView.findViewById(R.id.spinner_textView));
            }

            TextView textViewInDropDownItem = (TextView) convertView.getTag(R.id.spinner_textView);
            if (textViewInDropDownItem != null) {
                // The style is applied on every bind, so recycled rows also pick up the current
                // mPopupDrodownItemStyleResId.
                textViewInDropDownItem.setTextAppearance(mPopupDrodownItemStyleResId);
                textViewInDropDownItem.setText(getItem(position));
            }

            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            // With exactly one item the arrow is hidden, and with zero or several it shows;
            // ArrayAdapter's add, remove and clear call this override, so the arrow follows every
            // item change.
            if (mSpinnerAdapter.getCount() == 1) {
                mArrowImage.setVisibility(View.GONE);
            } else {
                mArrowImage.setVisibility(View.VISIBLE);
            }

            super.notifyDataSetChanged();
        }

        @Override
        public void notifyDataSetInvalidated() {
            // Uses the same arrow rule as notifyDataSetChanged.
            if (mSpinnerAdapter.getCount() == 1) {
                mArrowImage.setVisibility(View.GONE);
            } else {
                mArrowImage.setVisibility(View.VISIBLE);
            }

            super.notifyDataSetInvalidated();
        }
    }
}
