/*
 * Shows a simple alert dialog whose title, message and positive-button caption come from a Builder
 * parcelled into the fragment's arguments under the key "Builder". Builder.show packs itself into
 * a Bundle and opens the given fragment class through Navigator, wrapped in a centered tablet
 * dialog activity. When the fragment's view is created, showDialog reads the Builder back and
 * builds an AlertDialog. A confirm, a dismissal, or missing arguments each end by finishing the
 * hosting activity. Subclasses change behaviour through showDialog or onConfirm.
 */
package com.syvitix.android.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vk.core.fragments.BaseFragment;
import com.vk.im.R;
import com.vk.navigation.Navigator;
import com.syvitix.android.FragmentDialogActivity;
import com.syvitix.android.TabletDialogActivity;

import com.vk.core.util.Screen;

/**
 * Этот фрагмент предназначен для показывания на нём тупых алертов
 * Использовать так:
 * new VKAlertFragment.Builder().setTitle("sdf").setMessage("jsdkflsdkf").show(context, alertFragmentClass)
 */
public class VKAlertFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty FrameLayout only gives onViewCreated a view to run on; everything the user sees
        // is the AlertDialog built in showDialog.
        return new FrameLayout(requireContext());
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The method is final, so subclasses cannot skip this call; they customize by overriding
        // showDialog or onConfirm instead.
        showDialog(view);
    }

    protected void showDialog(View view) {
        Bundle extras = getArguments();

        if (extras != null) {
            // The key must match the one written in Builder.show; with any other key this yields
            // null and the activity is simply closed below.
            Builder builder = extras.getParcelable("Builder");
            if (builder != null) {
                new AlertDialog.Builder(requireContext())
                    .setTitle(builder.title)
                    .setMessage(builder.message)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Any dismissal (back press, outside tap, or the close that follows a
                            // button click) finishes the host activity, so the empty host never
                            // stays on screen after the dialog.
                            getActivity().finish();
                        }
                    })
                    .setPositiveButton(builder.positiveText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // onConfirm runs from the positive button; the dialog then dismisses
                            // itself, which also reaches the finish in onDismiss.
                            onConfirm();
                        }
                    })
                    .show();
                return;
            }
        }
        // With no arguments or no parcelled Builder there is nothing to show, so the blank host
        // activity is closed rather than left open.
        getActivity().finish();
    }

    protected void onConfirm() {
        // The default confirm action only closes the host; subclasses override this to do real
        // work before or instead of finishing.
        getActivity().finish();
    }

    public static class Builder implements Parcelable {
        int dialogType;
        String title;
        String message;
        String positiveText;
        String negativeText;

        public Builder() {
        }

        /**
         * Fields are read in exactly the order writeToParcel writes them (int, then title,
         * message, positiveText, negativeText); changing one side without the other shifts every
         * value.
         */
        public Builder(Parcel in) {
            dialogType = in.readInt();
            title = in.readString();
            message = in.readString();
            positiveText = in.readString();
            negativeText = in.readString();
        }

        public Builder setDialogType(int dialogType) {
            this.dialogType = dialogType;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public void show(Context context, Class<? extends BaseFragment> alertFragmentClass) {
            // Flags of 0 add nothing extra to the tablet dialog activity.
            show(context, alertFragmentClass, 0);
        }

        public void show(Context context, Class<? extends BaseFragment> alertFragmentClass, int flags) {
            Bundle extras = new Bundle();
            // The Builder itself is the payload, stored under the same key that showDialog reads
            // back.
            extras.putParcelable("Builder", this);
            new Navigator(
                alertFragmentClass,
                extras
            ).withTabletDialog(
                new TabletDialogActivity.Builder(FragmentDialogActivity.class)
                    .setMaxWidth(Screen.dp(312.0f))
                    .setMargin(Screen.dp(32.0f))
                    .setGravity(Gravity.CENTER)
                    .setBackgroundResource(R.drawable.white_rect_with_2dp_corners)
                    .setFlags(flags)
            ).open(context);
        }

        @Override
        public int describeContents() {
            // The parcel holds no file descriptors, so no special content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(dialogType);
            dest.writeString(title);
            dest.writeString(message);
            dest.writeString(positiveText);
            dest.writeString(negativeText);
        }

        /**
         * Android uses this creator to rebuild the Builder when the fragment's arguments are
         * unparcelled.
         */
        public static final Parcelable.Creator<Builder> CREATOR = new Parcelable.Creator<Builder>() {

            @Override
            public Builder[] newArray(int size) {
                return new Builder[size];
            }

            @Override
            public Builder createFromParcel(Parcel in) {
                return new Builder(in);
            }
        };
    }
}
