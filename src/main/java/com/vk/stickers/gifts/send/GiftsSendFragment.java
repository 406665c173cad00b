/*
 * The Builder stores the gift, recipients and other values in the fragment's arguments under fixed
 * keys. onCreate reads the gift and recipients back, onCreateView shows the title and recipient
 * count and wires the button, and a tap runs send. send disables the button, joins the recipient
 * ids into one comma-separated parameter and runs the request with a progress indicator. On
 * failure the button is enabled again and the error is shown; on success the broadcast goes out
 * and the screen finishes with RESULT_OK.
 */
package com.vk.stickers.gifts.send;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vk.api.base.ApiCallback;
import com.vk.api.base.ApiRequest;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.core.fragments.BaseFragment;
import com.vk.dto.common.id.UserId;
import com.vk.dto.gift.CatalogedGift;
import com.vk.im.R;
import com.vk.navigation.Navigator;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import xsna.ToastUtils;

/**
 * Sends a gift of the catalog to its recipients with an optional message ("gifts.send"). Once
 * sent, the app is told by the ACTION_GIFT_SENT broadcast (the gift and the recipients' ids), so
 * the catalog's screens update what is left, and the screen closes.
 */
public class GiftsSendFragment extends BaseFragment {

    /**
     * Receivers listen for this action; the broadcast is limited to the app's own package and
     * requires receivers to hold the permission passed to sendBroadcast.
     */
    public static final String ACTION_GIFT_SENT = "com.syvitix.android.ACTION_GIFT_SENT";

    public static class Builder extends Navigator {
        public Builder(CatalogedGift gift) {
            super(GiftsSendFragment.class);
            // The key must match what onCreate reads; if they differ, gift stays null and the send
            // button stays disabled.
            args.putParcelable("gift", gift);
        }

        public Builder setUserIds(List<UserId> userIds) {
            // Copied into an ArrayList because the bundle stores only that type; onCreate reads it
            // back under "uids".
            args.putParcelableArrayList("uids", new ArrayList<>(userIds));
            return this;
        }

        public Builder setBalance(int balance) {
            args.putInt("balance", balance);
            return this;
        }

        public Builder setRef(String ref) {
            // Read in send rather than onCreate and passed as the request's ref parameter; it is
            // null if never set.
            args.putString("ref", ref);
            return this;
        }

        public Builder setFromSearch(boolean fromSearch) {
            args.putBoolean("from_search", fromSearch);
            return this;
        }
    }

    private CatalogedGift gift;
    /**
     * Starts empty so that a missing "uids" argument gives zero recipients instead of null.
     */
    private ArrayList<UserId> userIds = new ArrayList<>();
    private EditText messageView;
    private View sendButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = requireArguments();
        gift = args.getParcelable("gift");
        ArrayList<UserId> ids = args.getParcelableArrayList("uids");
        // Without this check a missing list would replace the empty default with null.
        if (ids != null) {
            userIds = ids;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gifts_send_fragment, container, false);
        ((TextView) view.findViewById(R.id.gift_send_title)).setText(gift != null ? gift.gift.title : null);
        ((TextView) view.findViewById(R.id.gift_send_recipients)).setText(
                getResources().getQuantityString(R.plurals.gift_send_recipients, userIds.size(), userIds.size()));
        messageView = view.findViewById(R.id.gift_send_message);
        sendButton = view.findViewById(R.id.gift_send_button);
        // Nothing to send without a gift or a recipient.
        sendButton.setEnabled(gift != null && !userIds.isEmpty());
        sendButton.setOnClickListener(v -> send());
        return view;
    }

    private void send() {
        // Disabled first so a second tap cannot send the gift twice while the request runs.
        sendButton.setEnabled(false);
        // Example: ids 1, 22 and 333 give "1,22,333"; a comma goes before every id but the first.
        StringBuilder ids = new StringBuilder();
        for (UserId id : userIds) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(id.getValue());
        }
        ApiRequest<Integer> request = new ApiRequest<Integer>("gifts.send") {
            @Override
            public Integer parse(JSONObject r) throws Exception {
                // The result is the integer under "response"; the callback uses it only as a sign
                // of success.
                return r.getInt("response");
            }
        };
        request.param("user_ids", ids.toString());
        // send runs only from the button, which onCreateView enables only when gift is non-null,
        // so this dereference has a gift.
        request.param("gift_id", gift.gift.id);
        // An empty field sends an empty message.
        request.param("message", messageView.getText().toString());
        request.param("ref", requireArguments().getString("ref"));
        request.setCallback(new ApiCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                Activity activity = getActivity();
                // The fragment may have left its activity while the request ran; then nothing is
                // broadcast and the screen is not finished.
                if (activity == null) {
                    return;
                }
                // Ids copied into a long array for the intent extra, in the order of userIds.
                long[] sentTo = new long[userIds.size()];
                for (int i = 0; i < sentTo.length; i++) {
                    sentTo[i] = userIds.get(i).getValue();
                }
                activity.sendBroadcast(new Intent(ACTION_GIFT_SENT)
                        .setPackage(activity.getPackageName())
                        .putExtra("gift", gift)
                        .putExtra("user_ids", sentTo), "com.syvitix.android.permission.ACCESS_DATA");
                ToastUtils.show(R.string.gift_sent);
                // The result is set before finish so the caller receives RESULT_OK.
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onError(VKApiExecutionException error) {
                if (sendButton != null) {
                    // Enabled again so the user can retry after the error.
                    sendButton.setEnabled(true);
                }
                // Falls back to the generic error text when the exception has no message.
                ToastUtils.show(error.getMessage() != null ? error.getMessage() : getString(R.string.error));
            }
        }).withProgress(getActivity()).exec();
    }
}
