/*
 * Models a sports widget whose payload holds a title, an app id, an optional button and a list of
 * matches, each match pairing two teams with an optional score. JSON enters through
 * SuperAppWidgetSportsCreator.parse. It reads ids, type, settings, queue settings, size and hash
 * from the top-level object, then hands the nested payload object down to the Payload, Match, Team
 * and Score parsers in turn. Every type also round-trips through an Android Parcel, and each
 * Parcel constructor reads fields in exactly the order its writeToParcel writes them. Changes such
 * as withEnabled and updatePayload go through copyDefault and copy, which build a new instance
 * from the current one plus the replaced values.
 */
package com.vk.superapp.ui.widgets;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.superapp.api.dto.app.WebImage;
import com.vk.superapp.api.dto.menu.QueueSettings;
import com.vk.superapp.api.dto.menu.WidgetIds;
import com.vk.superapp.api.dto.menu.WidgetSettings;
import com.vk.superapp.ui.uniwidgets.WidgetObjects;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SuperAppWidgetSports extends SuperAppWidget {

    /**
     * Android finds this creator by the field name CREATOR when unparcelling; it also offers
     * parse, the JSON entry point for the whole widget.
     */
    public static final SuperAppWidgetSportsCreator CREATOR = new SuperAppWidgetSportsCreator(null);
    public final AdditionalHeaderIconBlock additionalHeaderIconBlock;
    /**
     * Holds the same list reference that payload.getMatches() returns, assigned in the
     * constructor, so it changes whenever payload is replaced.
     */
    public final List<Match> matches;
    public final WidgetIds ids;
    public final String type;
    /**
     * Written to parcels as its ordinal and read back through SuperAppWidgetSize.values(), so the
     * order of the enum constants is part of the parcel format.
     */
    public SuperAppWidgetSize size;
    public QueueSettings queueSettings;
    public final WidgetSettings settings;
    public final String payloadHash;
    /**
     * Source for title, matches, appId, button and additionalHeaderIconBlock; equals, hashCode,
     * toString and writeToParcel use this object rather than those cached fields.
     */
    public final Payload payload;

    public static final class SuperAppWidgetSportsCreator implements Parcelable.Creator<SuperAppWidgetSports> {
        public SuperAppWidgetSportsCreator() {
        }

        /**
         * The marker argument is ignored; CREATOR passes null and this simply delegates to the
         * no-argument constructor.
         */
        public SuperAppWidgetSportsCreator(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        @Override
        public SuperAppWidgetSports createFromParcel(Parcel parcel) {
            return new SuperAppWidgetSports(parcel);
        }

        @Override
        public SuperAppWidgetSports[] newArray(int i) {
            return new SuperAppWidgetSports[i];
        }

        /**
         * Builds the widget from one top-level JSON object: ids, settings and queue settings are
         * each parsed by their own creator from that same object, while the match data comes only
         * from its nested payload object.
         */
        public SuperAppWidgetSports parse(JSONObject jSONObject) throws Exception {
            WidgetIds widgetIds = WidgetIds.CREATOR.fromJson(jSONObject);
            String optString = jSONObject.optString("type");
            WidgetSettings widgetSettings = WidgetSettings.CREATOR.fromJson(jSONObject);
            QueueSettings queueSettings = QueueSettings.CREATOR.fromJson(jSONObject);
            // getJSONObject throws JSONException when payload is absent or is not an object, so a
            // widget without a payload is rejected instead of being built empty.
            JSONObject payloadObject = jSONObject.getJSONObject("payload");
            Payload payload = Payload.CREATOR.parse(payloadObject);
            // Size and payload hash are parsed by static helpers on SuperAppWidget.Companion
            // rather than by this class.
            return new SuperAppWidgetSports(widgetIds, optString, SuperAppWidget.Companion.parseSize(jSONObject), queueSettings, widgetSettings, SuperAppWidget.Companion.parsePayloadHash(jSONObject), payload);
        }
    }

    /**
     * One side of a match, with a name, a description and an icon set, compared by value over all
     * three fields.
     */
    public static final class Team implements Parcelable {
        public static final TeamCreator CREATOR = new TeamCreator(null);
        public final WebImage icons;
        public final String name;
        public final String desc;

        public static final class TeamCreator implements Parcelable.Creator<Team> {
            public TeamCreator() {
            }

            public TeamCreator(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }

            @Override
            public Team createFromParcel(Parcel parcel) {
                return new Team(parcel);
            }

            @Override
            public Team[] newArray(int i) {
                return new Team[i];
            }

            /**
             * Missing name or description throws JSONException; icons gets whatever
             * WebImage.CREATOR.fromJsonArray returns for optJSONArray's result, which is null when
             * the icons key is absent or not an array.
             */
            public Team parse(JSONObject jSONObject) throws JSONException {
                return new Team(jSONObject.getString("name"), jSONObject.getString("description"), WebImage.CREATOR.fromJsonArray(jSONObject.optJSONArray("icons")));
            }
        }

        public Team(Parcel parcel) {
            // Reads name, desc and icons in the order writeToParcel writes them; changing one side
            // without the other would misalign every later field in the parcel.
            this(parcel.readString(), parcel.readString(), (WebImage) parcel.readParcelable(WebImage.class.getClassLoader()));
        }

        public final String getDesc() {
            return this.desc;
        }

        public final WebImage getIcons() {
            return this.icons;
        }

        public final String getName() {
            return this.name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Team)) {
                return false;
            }
            Team team = (Team) obj;
            if (!Intrinsics.areEqual(this.name, team.name)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.desc, team.desc)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.icons, team.icons)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Combines name, desc and icons with the multiplier 31 in the same order equals
            // compares them, so Teams that are equal produce equal hashes.
            return (((this.name.hashCode() * 31) + this.desc.hashCode()) * 31) + this.icons.hashCode();
        }

        @Override
        public String toString() {
            return "Team(name=" + this.name + ", desc=" + this.desc + ", icons=" + this.icons + ")";
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.name);
            parcel.writeString(this.desc);
            parcel.writeParcelable(this.icons, i);
        }

        public Team(String str, String str2, WebImage webImage) {
            this.name = str;
            this.desc = str2;
            this.icons = webImage;
        }
    }

    /**
     * A fixture between teamA and teamB with an optional score; desc holds the JSON state string
     * and webviewUrl holds the webview_url string.
     */
    public static final class Match implements Parcelable {
        public static final MatchCreator CREATOR = new MatchCreator(null);
        public final Team teamA;
        public final Team teamB;
        public final String desc;
        public final Score score;

        public static final class MatchCreator implements Parcelable.Creator<Match> {
            public MatchCreator() {
            }

            public MatchCreator(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }

            @Override
            public Match createFromParcel(Parcel parcel) {
                return new Match(parcel);
            }

            @Override
            public Match[] newArray(int i) {
                return new Match[i];
            }

            /**
             * team_a and team_b are required objects and throw JSONException when missing, while
             * score, state and webview_url are optional.
             */
            public Match parse(JSONObject jSONObject) throws JSONException {
                JSONObject optJSONObject = jSONObject.optJSONObject("score");
                // Score is left null when the score key is absent or not an object, so callers
                // must handle a match without a score.
                Score score = optJSONObject != null ? Score.CREATOR.parse(optJSONObject) : null;
                Team.TeamCreator teamCreator = Team.CREATOR;
                // optString turns a missing state or webview_url into an empty string, so from
                // JSON desc and webviewUrl are never null, though they may be empty.
                return new Match(teamCreator.parse(jSONObject.getJSONObject("team_a")), teamCreator.parse(jSONObject.getJSONObject("team_b")), score, jSONObject.optString("state"), jSONObject.optString("webview_url"));
            }
        }

        public Match(Parcel parcel) {
            // Reads teamA, teamB, score, desc and webviewUrl in the same order writeToParcel
            // writes them; a score written as null comes back as null.
            this((Team) parcel.readParcelable(Team.class.getClassLoader()), (Team) parcel.readParcelable(Team.class.getClassLoader()), (Score) parcel.readParcelable(Score.class.getClassLoader()), parcel.readString(), parcel.readString());
        }

        public final String getDesc() {
            return this.desc;
        }

        public final Score getScore() {
            return this.score;
        }

        public final Team getTeamA() {
            return this.teamA;
        }

        public final Team getTeamB() {
            return this.teamB;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Match)) {
                return false;
            }
            Match match = (Match) obj;
            if (!Intrinsics.areEqual(this.teamA, match.teamA)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.teamB, match.teamB)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.score, match.score)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.desc, match.desc)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.webviewUrl, match.webviewUrl)) {
                return false;
            }
            return true;
        }

        public final String getWebviewUrl() {
            return this.webviewUrl;
        }

        @Override
        public int hashCode() {
            // Score, desc and webviewUrl contribute 0 when null, matching the null-tolerant
            // Intrinsics.areEqual checks in equals; the two teams are hashed directly.
            int hashCode = ((((this.teamA.hashCode() * 31) + this.teamB.hashCode()) * 31) + (this.score == null ? 0 : this.score.hashCode())) * 31;
            String str = this.desc;
            int i = 0;
            int hashCode2 = (hashCode + (str == null ? 0 : str.hashCode())) * 31;
            String str2 = this.webviewUrl;
            if (str2 != null) {
                i = str2.hashCode();
            }
            return hashCode2 + i;
        }

        @Override
        public String toString() {
            Team team = this.teamA;
            Team team2 = this.teamB;
            Score score = this.score;
            String str = this.desc;
            String str2 = this.webviewUrl;
            return "Match(teamA=" + team + ", teamB=" + team2 + ", score=" + score + ", desc=" + str + ", webviewUrl=" + str2 + ")";
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeParcelable(this.teamA, i);
            parcel.writeParcelable(this.teamB, i);
            parcel.writeParcelable(this.score, i);
            parcel.writeString(this.desc);
            parcel.writeString(this.webviewUrl);
        }

        /**
         * Takes part in equals, hashCode, toString and the parcel format like the other fields.
         */
        public final String webviewUrl;

        public Match(Team teamA, Team teamB, Score score, String str, String str2) {
            this.teamA = teamA;
            this.teamB = teamB;
            this.score = score;
            this.desc = str;
            this.webviewUrl = str2;
        }
    }

    /**
     * The two teams' score strings plus optional prefix and postfix text, all kept as strings with
     * no numeric parsing.
     */
    public static final class Score implements Parcelable {
        public static final ScoreCreator CREATOR = new ScoreCreator(null);
        public final String scoreTeamA;
        public final String scoreTeamB;

        public static final class ScoreCreator implements Parcelable.Creator<Score> {
            public ScoreCreator() {
            }

            public ScoreCreator(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }

            @Override
            public Score createFromParcel(Parcel parcel) {
                return new Score(parcel);
            }

            @Override
            public Score[] newArray(int i) {
                return new Score[i];
            }

            /**
             * team_a and team_b are required and throw JSONException when missing; prefix and
             * postfix fall back to an empty string through optString.
             */
            public Score parse(JSONObject jSONObject) throws JSONException {
                return new Score(jSONObject.getString("team_a"), jSONObject.getString("team_b"), jSONObject.optString("prefix"), jSONObject.optString("postfix"));
            }
        }

        public Score(Parcel parcel) {
            // Reads scoreTeamA, scoreTeamB, prefix and postFix in the order writeToParcel writes
            // them.
            this(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString());
        }

        public final String getPostFix() {
            return this.postFix;
        }

        public final String getPrefix() {
            return this.prefix;
        }

        public final String getScoreTeamA() {
            return this.scoreTeamA;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public final String getScoreTeamB() {
            return this.scoreTeamB;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Score)) {
                return false;
            }
            Score score = (Score) obj;
            if (!Intrinsics.areEqual(this.scoreTeamA, score.scoreTeamA)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.scoreTeamB, score.scoreTeamB)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.prefix, score.prefix)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.postFix, score.postFix)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Hashes all four strings directly with the multiplier 31, in the same order equals
            // compares them.
            return (((((this.scoreTeamA.hashCode() * 31) + this.scoreTeamB.hashCode()) * 31) + this.prefix.hashCode()) * 31) + this.postFix.hashCode();
        }

        @Override
        public String toString() {
            String str = this.scoreTeamA;
            String str2 = this.scoreTeamB;
            String str3 = this.prefix;
            String str4 = this.postFix;
            return "Score(scoreTeamA=" + str + ", scoreTeamB=" + str2 + ", prefix=" + str3 + ", postFix=" + str4 + ")";
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.scoreTeamA);
            parcel.writeString(this.scoreTeamB);
            parcel.writeString(this.prefix);
            parcel.writeString(this.postFix);
        }

        public final String postFix;
        public final String prefix;

        public Score(String str, String str2, String str3, String str4) {
            this.scoreTeamA = str;
            this.scoreTeamB = str2;
            this.prefix = str3;
            this.postFix = str4;
        }
    }

    /**
     * The contents of the widget's nested payload object: title, app id, the list of matches, an
     * optional button and the shared base payload fields.
     */
    public static final class Payload implements Parcelable {
        public static final PayloadCreator CREATOR = new PayloadCreator(null);
        public final WidgetBasePayload basePayload;
        public final int appId;
        public final WidgetButtonExtra button;
        public final List<Match> matches;
        public final String title;

        public static final class PayloadCreator implements Parcelable.Creator<Payload> {
            public PayloadCreator() {
            }

            public PayloadCreator(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }

            @Override
            public Payload createFromParcel(Parcel parcel) {
                return new Payload(parcel);
            }

            @Override
            public Payload[] newArray(int i) {
                return new Payload[i];
            }

            /**
             * Only button_extra and the entries of matches are parsed as nested objects; title and
             * app_id fall back to "" and 0 when absent.
             */
            public Payload parse(JSONObject jSONObject) throws JSONException {
                String optString = jSONObject.optString("title");
                if (optString == null) {
                    optString = "";
                }
                int optInt = jSONObject.optInt("app_id");
                ArrayList arrayList = null;
                JSONArray optJSONArray = jSONObject.optJSONArray("matches");
                // A missing or non-array matches key leaves arrayList null, which later becomes an
                // empty list.
                if (optJSONArray != null) {
                    arrayList = new ArrayList(optJSONArray.length());
                    int length = optJSONArray.length();
                    for (int i = 0; i < length; i++) {
                        // Entries that are not JSON objects are skipped, so the resulting list can
                        // be shorter than the array; a malformed object entry still throws from
                        // Match.CREATOR.parse.
                        JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                        if (optJSONObject != null) {
                            arrayList.add(Match.CREATOR.parse(optJSONObject));
                        }
                    }
                }
                // For example, no matches key gives an empty list, and ["x", {team_a…, team_b…}]
                // gives a one-element list; toList copies the result into a read-only list.
                List<Match> matchList = arrayList == null ? CollectionsKt.emptyList() : CollectionsKt.toList(arrayList);
                JSONObject optJSONObject2 = jSONObject.optJSONObject("button_extra");
                // The button is null when button_extra is absent or not an object.
                WidgetButtonExtra buttonExtra = optJSONObject2 != null ? WidgetButtonExtra.CREATOR.parse(optJSONObject2) : null;
                // The base payload is parsed from this same payload object, so its fields sit
                // beside title and matches rather than in a nested key.
                return new Payload(optString, matchList, optInt, buttonExtra, WidgetBasePayload.CREATOR.fromJson(jSONObject));
            }
        }

        public Payload(Parcel parcel) {
            // createTypedArrayList with Match.CREATOR mirrors writeTypedList in writeToParcel, and
            // the read order title, matches, appId, button, basePayload matches the write order.
            this(parcel.readString(), parcel.createTypedArrayList(Match.CREATOR), parcel.readInt(), (WidgetButtonExtra) parcel.readParcelable(WidgetButtonExtra.class.getClassLoader()), (WidgetBasePayload) parcel.readParcelable(WidgetBasePayload.class.getClassLoader()));
        }

        public final int getAppId() {
            return this.appId;
        }

        public final WidgetBasePayload getBasePayload() {
            return this.basePayload;
        }

        public final WidgetButtonExtra getButton() {
            return this.button;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public final List<Match> getMatches() {
            return this.matches;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Payload)) {
                return false;
            }
            Payload payload = (Payload) obj;
            if (!Intrinsics.areEqual(this.title, payload.title)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.matches, payload.matches)) {
                return false;
            }
            if (this.appId != payload.appId) {
                return false;
            }
            if (!Intrinsics.areEqual(this.button, payload.button)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.basePayload, payload.basePayload)) {
                return false;
            }
            return true;
        }

        public final String getTitle() {
            return this.title;
        }

        @Override
        public int hashCode() {
            // Only button is null-checked and contributes 0 when absent; title, matches, appId and
            // basePayload are combined directly with the multiplier 31.
            int hashCode = ((((this.title.hashCode() * 31) + this.matches.hashCode()) * 31) + this.appId) * 31;
            WidgetButtonExtra widgetButtonExtra = this.button;
            return ((hashCode + (widgetButtonExtra == null ? 0 : widgetButtonExtra.hashCode())) * 31) + this.basePayload.hashCode();
        }

        @Override
        public String toString() {
            String str = this.title;
            List<Match> list = this.matches;
            int i = this.appId;
            WidgetButtonExtra widgetButtonExtra = this.button;
            WidgetBasePayload widgetBasePayload = this.basePayload;
            return "Payload(title=" + str + ", matches=" + list + ", appId=" + i + ", button=" + widgetButtonExtra + ", basePayload=" + widgetBasePayload + ")";
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.title);
            parcel.writeTypedList(this.matches);
            parcel.writeInt(this.appId);
            parcel.writeParcelable(this.button, i);
            parcel.writeParcelable(this.basePayload, i);
        }

        public Payload(String str, List<Match> list, int i, WidgetButtonExtra widgetButtonExtra, WidgetBasePayload widgetBasePayload) {
            this.title = str;
            this.matches = list;
            this.appId = i;
            this.button = widgetButtonExtra;
            this.basePayload = widgetBasePayload;
        }
    }

    /**
     * Reads fields in the order writeToParcel writes them; size is rebuilt from its ordinal
     * through SuperAppWidgetSize.values().
     */
    public SuperAppWidgetSports(Parcel parcel) {
        this((WidgetIds) parcel.readParcelable(WidgetIds.class.getClassLoader()), parcel.readString(), SuperAppWidgetSize.values()[parcel.readInt()], (QueueSettings) parcel.readParcelable(QueueSettings.class.getClassLoader()), (WidgetSettings) parcel.readParcelable(WidgetSettings.class.getClassLoader()), parcel.readString(), (Payload) parcel.readParcelable(Payload.class.getClassLoader()));
    }

    /**
     * Payload and its base payload must be non-null, because the track code, the weight and the
     * cached fields are read from them before the constructor returns.
     */
    public SuperAppWidgetSports(WidgetIds ids, String type, SuperAppWidgetSize size, QueueSettings queueSettings, WidgetSettings settings, String payloadHash, Payload payload) {
        // The superclass receives its track code and weight from the payload's base payload; the
        // two trailing nulls come with the mask 768, which is 256 + 512.
        super(ids, type, payload.getBasePayload().getTrackCode(), size, queueSettings, settings, payload.getBasePayload().getWeight(), payloadHash, null, null, 768, null);
        this.ids = ids;
        this.type = type;
        this.size = size;
        this.queueSettings = queueSettings;
        this.settings = settings;
        this.payloadHash = payloadHash;
        this.payload = payload;
        // These fields are derived from payload, so they are always replaced together when copy or
        // copyDefault supplies a new payload.
        this.title = payload.getTitle();
        this.matches = payload.getMatches();
        this.appId = payload.getAppId();
        this.button = payload.getButton();
        this.additionalHeaderIconBlock = payload.getBasePayload().getAdditionalHeaderIconBlock();
    }

    /**
     * Each set bit of i keeps the current widget's value for one argument: 1 ids, 2 type, 4 size,
     * 8 queue settings, 16 settings, 32 payload hash and 64 payload. A clear bit uses the argument
     * as passed. The obj argument is not read.
     */
    public static SuperAppWidgetSports copyDefault(SuperAppWidgetSports superAppWidgetSports, WidgetIds widgetIds, String str, SuperAppWidgetSize superAppWidgetSize, QueueSettings queueSettings, WidgetSettings widgetSettings, String str2, Payload payload, int i, Object obj) {
        if ((i & 1) != 0) {
            widgetIds = superAppWidgetSports.getIds();
        }
        if ((i & 2) != 0) {
            str = superAppWidgetSports.getType();
        }
        if ((i & 4) != 0) {
            superAppWidgetSize = superAppWidgetSports.getSize();
        }
        if ((i & 8) != 0) {
            queueSettings = superAppWidgetSports.getQueueSettings();
        }
        if ((i & 16) != 0) {
            widgetSettings = superAppWidgetSports.getSettings();
        }
        if ((i & 32) != 0) {
            str2 = superAppWidgetSports.getPayloadHash();
        }
        if ((i & 64) != 0) {
            payload = superAppWidgetSports.payload;
        }
        return superAppWidgetSports.copy(widgetIds, str, superAppWidgetSize, queueSettings, widgetSettings, str2, payload);
    }

    /**
     * Builds a new widget through the main constructor, so the values cached from payload are
     * derived again from the given payload.
     */
    public final SuperAppWidgetSports copy(WidgetIds widgetIds, String type, SuperAppWidgetSize size, QueueSettings queueSettings, WidgetSettings settings, String payloadHash, Payload payload) {
        return new SuperAppWidgetSports(widgetIds, type, size, queueSettings, settings, payloadHash, payload);
    }

    @Override // com.vk.superapp.ui.widgets.SuperAppWidget
    public SuperAppWidgetSports withEnabled(boolean textScrollAnimation) {
        return copyDefault(this, null, null, null, null, new WidgetSettings(textScrollAnimation, getSettings().isUnremovable()), null, null, 111, null);
    }

    public final AdditionalHeaderIconBlock getAdditionalHeaderIconBlock() {
        return this.additionalHeaderIconBlock;
    }

    public final int getAppId() {
        return this.appId;
    }

    public final WidgetButtonExtra getButton() {
        return this.button;
    }

    public final List<Match> getMatches() {
        return this.matches;
    }

    public final String getTitle() {
        return this.title;
    }

    public final int appId;

    public final String title;

    public final WidgetButtonExtra button;

    /**
     * The given JSON is parsed as the payload object itself, not as a whole widget. Mask 31 keeps
     * ids, type, size, queue settings and settings, and replaces the payload hash and payload. A
     * null str keeps the current hash, and objects is not read.
     */
    @Override // com.vk.superapp.ui.widgets.SuperAppWidget
    public SuperAppWidget updatePayload(JSONObject jSONObject, WidgetObjects objects, String str) throws JSONException {
        Payload parsedPayload = Payload.CREATOR.parse(jSONObject);
        if (str == null) {
            str = getPayloadHash();
        }
        return copyDefault(this, null, null, null, null, null, str, parsedPayload, 31, null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public HeaderRightImageType getHeaderRightImageType() {
        // Delegates through payload to its base payload, so a new payload can change this result.
        return this.payload.getBasePayload().getHeaderRightImageType();
    }

    /**
     * Compares the seven values the main constructor takes; the cached title, matches, appId,
     * button and header icon block follow from payload, so they need no separate check.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SuperAppWidgetSports)) {
            return false;
        }
        SuperAppWidgetSports superAppWidgetSports = (SuperAppWidgetSports) obj;
        if (!Intrinsics.areEqual(getIds(), superAppWidgetSports.getIds())) {
            return false;
        }
        if (!Intrinsics.areEqual(getType(), superAppWidgetSports.getType())) {
            return false;
        }
        if (getSize() != superAppWidgetSports.getSize()) {
            return false;
        }
        if (!Intrinsics.areEqual(getQueueSettings(), superAppWidgetSports.getQueueSettings())) {
            return false;
        }
        if (!Intrinsics.areEqual(getSettings(), superAppWidgetSports.getSettings())) {
            return false;
        }
        if (!Intrinsics.areEqual(getPayloadHash(), superAppWidgetSports.getPayloadHash())) {
            return false;
        }
        if (!Intrinsics.areEqual(this.payload, superAppWidgetSports.payload)) {
            return false;
        }
        return true;
    }

    @Override // com.vk.superapp.ui.widgets.SuperAppWidget
    public WidgetIds getIds() {
        return this.ids;
    }

    @Override
    public int hashCode() {
        // Combines the same seven values as equals, in the same order, with the multiplier 31.
        return (((((((((((getIds().hashCode() * 31) + getType().hashCode()) * 31) + getSize().hashCode()) * 31) + getQueueSettings().hashCode()) * 31) + getSettings().hashCode()) * 31) + getPayloadHash().hashCode()) * 31) + this.payload.hashCode();
    }

    @Override
    public String getPayloadHash() {
        return this.payloadHash;
    }

    @Override
    public QueueSettings getQueueSettings() {
        return this.queueSettings;
    }

    @Override
    public WidgetSettings getSettings() {
        return this.settings;
    }

    @Override
    public SuperAppWidgetSize getSize() {
        return this.size;
    }

    @Override // com.vk.superapp.ui.widgets.SuperAppWidget
    public String toString() {
        WidgetIds ids = getIds();
        String type = getType();
        SuperAppWidgetSize size = getSize();
        QueueSettings queueSettings = getQueueSettings();
        WidgetSettings settings = getSettings();
        String payloadHash = getPayloadHash();
        Payload payload = this.payload;
        return "SuperAppWidgetSports(ids=" + ids + ", type=" + type + ", size=" + size + ", queueSettings=" + queueSettings + ", settings=" + settings + ", payloadHash=" + payloadHash + ", payload=" + payload + ")";
    }

    @Override
    public String getType() {
        return this.type;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order here must match the read order in the Parcel constructor; size is stored
        // as its ordinal.
        parcel.writeParcelable(getIds(), i);
        parcel.writeString(getType());
        parcel.writeInt(getSize().ordinal());
        parcel.writeParcelable(getQueueSettings(), i);
        parcel.writeParcelable(getSettings(), i);
        parcel.writeString(getPayloadHash());
        parcel.writeParcelable(this.payload, i);
    }
}
