/*
 * Shows a list of checkbox answers built from the "items" argument and reports which ones the user
 * ticked. Items are reversed before the checkboxes are made, so the checkboxes list holds them
 * last-to-first, and save, restore and getResponse each reverse indices back so that position i
 * matches items[i]. The checkbox at list index 0, built from the last item, is exclusive: ticking
 * it clears every other box, and ticking any other box clears it. With the "single" flag, ticking
 * any box clears all the others, giving a one-choice list.
 */
package vigo.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SelectAnswersFragment extends FeedbackFragment {
    private boolean single;
    /**
     * Holds the boxes in reversed item order: for items {"A","B","C"} it holds C, B, A, so index 0
     * is C.
     */
    private final ArrayList<CheckBox> checkboxes = new ArrayList<>();

    /**
     * The arguments bundle carries the items and the flag under the keys that onViewCreated reads,
     * and onViewCreated throws if either bundle or items are absent.
     */
    static SelectAnswersFragment newInstance(String[] checkboxes, boolean single){
        Bundle args = new Bundle();
        SelectAnswersFragment fragmentFeedback = new SelectAnswersFragment();
        args.putStringArray("items", checkboxes);
        args.putBoolean("single", single);
        fragmentFeedback.setArguments(args);
        return fragmentFeedback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_answers, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        if(args == null)
            throw new InvalidParameterException("No arguments provided to SelectAnswersFragment");

        String[] checkboxes = args.getStringArray("items");
        if(checkboxes == null)
            throw new InvalidParameterException("No items to select provided to SelectAnswersFragment");

        List<String> list = Arrays.asList(checkboxes);
        // This order is used for both the checkboxes list and the layout, since each box is
        // appended as it is made.
        Collections.reverse(list);
        single = args.getBoolean("single", false);

        final Activity activity = getActivity();
        LinearLayout checkItems = (LinearLayout) view.findViewById(R.id.checkItems);

        for (String item : list) {
            CheckBox checkbox = (CheckBox) activity.getLayoutInflater().inflate(R.layout.check_item, checkItems, false);
            checkbox.setText(item);
            this.checkboxes.add(checkbox);
            checkItems.addView(checkbox);
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked) {
                        // Unchecking boxes below fires this listener again with isChecked false,
                        // which does nothing, so only a tick runs the exclusive logic.
                        CheckBox firstCheckbox = SelectAnswersFragment.this.checkboxes.get(0);
                        // Example: with C at index 0, ticking C clears A and B, while ticking A
                        // only clears C and leaves B as it was.
                        if(firstCheckbox.equals(buttonView) || SelectAnswersFragment.this.single) {
                            for (int i = 0; i < SelectAnswersFragment.this.checkboxes.size(); i++)
                                SelectAnswersFragment.this.checkboxes.get(i).setChecked(false);
                            buttonView.setChecked(true);
                        } else
                            firstCheckbox.setChecked(false);
                    }
                }
            });
        }

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey("checkedStates")) {
            boolean[] states = savedInstanceState.getBooleanArray("checkedStates");
            // The length must match the boxes built in onViewCreated, which runs before this
            // callback; any other length rejects the saved state.
            if (states == null || states.length != checkboxes.size())
                throw new InvalidParameterException("Invalid saved state");

            // Only ticks boxes; states[i] maps back to checkboxes[n-1-i] because the saved states
            // are in item order.
            for (int i = 0; i < states.length; i++)
                if (states[i])
                    checkboxes.get(states.length - i - 1).setChecked(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        boolean[] checkedStates = new boolean[checkboxes.size()];
        for(int i=0; i<checkboxes.size(); i++){
            // Stores the states in item order: for boxes [C,B,A], index 0 holds A's state.
            checkedStates[i] = checkboxes.get(checkboxes.size() - i - 1).isChecked();
        }

        outState.putBooleanArray("checkedStates", checkedStates);
    }

    @Override
    FeedbackResponse getResponse() {
        List<Boolean> checked = new ArrayList<>(checkboxes.size());
        for (CheckBox checkbox : checkboxes)
            checked.add(checkbox.isChecked());
        // Reversed so the response has one flag per item, in the order the items were given.
        Collections.reverse(checked);
        return new SelectAnswersFeedbackResponse(checked);
    }
}
