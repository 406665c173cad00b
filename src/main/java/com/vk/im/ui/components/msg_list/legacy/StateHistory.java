/*
 * Declares the queries a message list makes against a loaded conversation history. These cover
 * message count and weight bounds, loading and sync flags, lookups by id or local id, scroll
 * position, and the loader and updater objects behind it. HistoryUpdateArgs bundles a starting
 * weight, a direction and a limit into a value object with field-by-field equality. State is the
 * small enum that getState reports.
 */
package com.vk.im.ui.components.msg_list.legacy;

import com.vk.dto.attaches.AttachAudioMsg;
import com.vk.dto.common.Direction;
import com.vk.dto.messages.MsgIdType;
import com.vk.im.engine.models.ProfilesInfo;
import com.vk.im.engine.models.dialogs.Dialog;
import com.vk.im.engine.models.messages.Msg;
import com.vk.im.engine.models.messages.MsgFromUser;
import com.vk.im.engine.models.messages.MsgStatus;
import com.vk.im.ui.components.viewcontrollers.msg_list.entry.MsgListEntry;

import java.util.Collection;
import java.util.List;

import xsna.HistoryLoader;
import xsna.HistoryUpdater;
import xsna.MsgLoadResult;
import xsna.MsgSource;
import xsna.MsgWeight;
import xsna.fvh;

public interface StateHistory {

	public int getMsgCount();

	public MsgWeight getFirstWeight();

	public MsgWeight getLastWeight();

	public Msg getMsgAt(Integer position);

	public MsgSource getMsgSource();

	public MsgStatus getMsgStatus();

	public MsgListEntry getEntries();

	public Dialog getDialog();

	public MsgIdType getMsgIdType();

	public HistoryLoader getLoader();

	public HistoryUpdater getHistoryUpdater();

	public Integer indexOfMsg(Collection<? extends Msg> msgs);

	public boolean canLoadNewer();

	public boolean canLoadOlder();

	public boolean isLoaded();

	public boolean isLoading();

	public boolean isSynced();

	public boolean isRefreshing();

	public boolean isDirty();

	public boolean isEnabled();

	public boolean isPaused();

	public State getState();

	public HistoryUpdateArgs getUpdateArgs();

	public boolean hasPendingUpdates();

	public boolean isReady();

	public boolean isInitialized();

	public List<Msg> getMsgsByIds(List<Integer> requestMsgIds);

	public boolean containsMsg(MsgIdType RelatedMsgIdType, int id);

	public boolean hasMsg(MsgIdType RelatedMsgIdType, int id);

	public MsgLoadResult getMsgByLocalId(long localId);

	public boolean isAttached();

	public boolean hasMsgs();

	public Integer getScrollTarget();

	public int getFirstVisiblePosition();

	public boolean isAtBottom();

	public boolean isHistoryFull();

	List<MsgFromUser> getAudioSenders(AttachAudioMsg audio, long fromLocalId);


	public ProfilesInfo getProfilesInfo();

	/**
	 * This value type is returned by getUpdateArgs(). Two instances are equal only when all three
	 * fields match.
	 */
	public static final class HistoryUpdateArgs {

		/**
		 * The fields are public and final, so they cannot be reassigned after construction. limit
		 * has no getter and is read through the field directly.
		 */
		public final MsgWeight sinceWeight;
		public final Direction direction;
		public final int limit;

		public HistoryUpdateArgs(MsgWeight sinceWeight, Direction direction, int limit) {
			this.sinceWeight = sinceWeight;
			this.direction = direction;
			this.limit = limit;
		}

		public final Direction getDirection() {
			return direction;
		}

		public final MsgWeight getSinceWeight() {
			return sinceWeight;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) { return true; }
			if (!(o instanceof HistoryUpdateArgs)) { return false; }

			final HistoryUpdateArgs args = (HistoryUpdateArgs) o;
			// sinceWeight is compared through fvh.e, while direction is compared by reference with
			// !=.
			if (!fvh.e(sinceWeight, args.sinceWeight)) { return false; }
			if (direction != args.direction) { return false; }
			return limit == args.limit;
		}

		@Override
		public int hashCode() {
			// The three fields are combined with the multiply-by-31 scheme. sinceWeight and
			// direction must be non-null because both are dereferenced here. For example, hashes
			// of 1 and 2 give (1*31+2)*31+limit = 1023+limit.
			int result = sinceWeight.hashCode();
			result = 31 * result + direction.hashCode();
			result = 31 * result + limit;
			return result;
		}

		@Override
		public String toString() {
			return "HistoryUpdateArgs(" +
					"sinceWeight=" + sinceWeight +
					", direction=" + direction +
					", limit=" + limit +
					")";
		}
	}



	/**
	 * These are the values reported by getState(). The interface itself defines no transitions
	 * between them.
	 */
	enum State
	{
		NONE,
		INIT,
		MORE
	}

}
