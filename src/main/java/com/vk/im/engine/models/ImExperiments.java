/*
 * Defines a read-only view of experiment switches and typed settings for the messaging engine,
 * plus a built-in fallback and a small value type for video-message parameters. Callers read
 * boolean flags, a timeout, a retry policy, media, sticker and video-message parameters, limits
 * and settings through the ImExperiments interface. They can also register listeners and queue
 * work with runWhenReady. ImExperimentsDefaults holds static fallback answers that take the asking
 * instance as an argument, and Companion.DEFAULT answers almost every query by forwarding to them
 * while ignoring listeners, overrides and readiness callbacks. VideoMsgParams is an immutable
 * value that its companion can build from a JSON object, with absent keys falling back to the same
 * numbers DEFAULT uses.
 */
package com.vk.im.engine.models;

import org.json.JSONObject;

import kotlin.Unit;
import xsna.RetryPolicy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import xsna.Limits;

public interface ImExperiments {
    /**
     * Points at the same object as Companion.instance, so ImExperiments.COMPANION.getDEFAULT() and
     * Companion.DEFAULT reach one shared fallback created once, when the Companion class is
     * initialized.
     */
    Companion COMPANION = Companion.instance;

    // Default values returned by the fallback implementation.
    final class ImExperimentsDefaults {
        public static boolean isFlagP(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagM(ImExperiments experiments) {
            return false;
        }

        /**
         * One of the five fallbacks that answer true, so an implementation that forwards here
         * reports this flag on unless it overrides the method.
         */
        public static boolean isFlagLowerO0(ImExperiments experiments) {
            return true;
        }

        public static boolean isFlagV0(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagU(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagS0(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagM0(ImExperiments experiments) {
            return false;
        }

        /**
         * Also answers true by default, unlike the neighbouring isFlagQ0 and isFlagLowerR0
         * helpers, which answer false.
         */
        public static boolean isFlagR0(ImExperiments experiments) {
            return true;
        }

        public static boolean isFlagQ0(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagE(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagLowerR0(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagB(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagW(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagK0(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagLowerP0(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagP0(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagLowerH(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagJ(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagZ0(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagLowerN0(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagZ(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagLowerH0(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagLowerR(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagLowerZ0(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagH(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagO(ImExperiments experiments) {
            return false;
        }

        /**
         * Answers true by default, the same as isFlagLowerF0 just below.
         */
        public static boolean isFlagLowerE0(ImExperiments experiments) {
            return true;
        }

        public static boolean isFlagA0(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagLowerF0(ImExperiments experiments) {
            return true;
        }

        public static boolean isFlagS(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagN(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagLowerO(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagLowerQ(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagLowerV(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagLowerA(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagL0(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagLowerD(ImExperiments experiments) {
            return false;
        }

        /**
         * The body is empty and after is never invoked, so a caller that forwards runWhenReady
         * here, as DEFAULT does, never has its callback run.
         */
        public static void runWhenReady(ImExperiments experiments, Function0<Unit> after) {
        }

        public static boolean isFlagI0(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagLowerB0(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagU0(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagY(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagLowerB1(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagLowerY0(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagN0(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagLowerX0(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagLowerL0(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagR(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagLowerJ(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagLowerJ0(ImExperiments experiments) {
            return false;
        }

        /**
         * The only derived flag: it asks the given instance for getLimits() and returns that
         * object's isEnabled() answer, so overriding getLimits also changes this flag. For DEFAULT
         * the chain is isFlagF, then ImExperimentsDefaults.getLimits, then
         * Limits.Companion.getDEFAULT().isEnabled(). An override of getLimits that returned null
         * would make this call throw NullPointerException.
         */
        public static boolean isFlagF(ImExperiments experiments) {
            return experiments.getLimits().isEnabled();
        }

        public static boolean isFlagD(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagLowerU(ImExperiments experiments) {
            return false;
        }

        /**
         * Answers true by default, one of the five true fallbacks.
         */
        public static boolean isFlagW0(ImExperiments experiments) {
            return true;
        }

        public static boolean isFlagLowerX(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagY0(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagLowerD0(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagLowerM(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagX(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagLowerF(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagLowerU0(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagLowerP(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagT0(ImExperiments experiments) {
            return false;
        }

        /**
         * Hands back the shared RetryPolicy.Default.INSTANCE, so every caller of the fallback
         * receives the same policy object.
         */
        public static RetryPolicy getRetryPolicy(ImExperiments experiments) {
            return RetryPolicy.Default.INSTANCE;
        }

        public static boolean isFlagL(ImExperiments experiments) {
            return false;
        }

        /**
         * The fallback timeout is 8000 ms, that is 8 seconds, returned as a long so it can be
         * compared with millisecond clock values directly.
         */
        public static long getTimeoutMs(ImExperiments experiments) {
            return 8000L;
        }

        public static boolean isFlagLowerT0(ImExperiments experiments) {
            return false;
        }

        /**
         * Result of Limits.Companion.getDEFAULT(). isFlagF reads it back through the interface
         * method, so the two stay consistent for DEFAULT.
         */
        public static Limits getLimits(ImExperiments experiments) {
            return Limits.Companion.getDEFAULT();
        }

        public static boolean isFlagB0(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagLowerW0(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagLowerS0(ImExperiments experiments) {
            return false;
        }

        /**
         * Sticker parameters fall back to the same MediaParams.Companion.getDEFAULT() source as
         * getMediaParams below. Unless an implementation overrides one of them, both getters
         * report identical parameters.
         */
        public static MediaParams getStickerParams(ImExperiments experiments) {
            return MediaParams.Companion.getDEFAULT();
        }

        public static boolean isFlagQ(ImExperiments experiments) {
            return false;
        }

        /**
         * Media parameters share their fallback source with getStickerParams above.
         */
        public static MediaParams getMediaParams(ImExperiments experiments) {
            return MediaParams.Companion.getDEFAULT();
        }

        public static boolean isFlagLowerV0(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagI(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagLowerY(ImExperiments experiments) {
            return false;
        }

        /**
         * Settings fall back to ImSettings.Companion.getDEFAULT().
         */
        public static ImSettings getSettings(ImExperiments experiments) {
            return ImSettings.Companion.getDEFAULT();
        }

        public static boolean isFlagK(ImExperiments experiments) {
            return false;
        }

        /**
         * Reaches VideoMsgParams.DEFAULT through its companion: quality 4, a 60000 ms recording
         * limit and FPS_30.
         */
        public static VideoMsgParams getVideoMsgParams(ImExperiments experiments) {
            return VideoMsgParams.COMPANION.getDEFAULT();
        }

        public static boolean isFlagLowerA1(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagLowerK(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagC(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagG(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagLowerB(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagT(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagLowerZ(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagLowerK0(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagLowerL(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagLowerQ0(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagH0(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagLowerN(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagLowerI0(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagC0(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagG0(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagLowerA0(ImExperiments experiments) {
            return false;
        }

        public static boolean isFlagLowerS(ImExperiments experiments) {
            return false;
        }
    }

    /**
     * Callback contract for readiness and later changes. DEFAULT's addListener discards the
     * listener it is given, so registering with DEFAULT never leads to either callback.
     */
    interface ExperimentsListener {
        void onReady(ImExperiments experiments);

        void onUpdate(ImExperiments experiments);

        /**
         * Both bodies are empty, so an implementation can forward the callback it does not care
         * about here and handle only the other one.
         */
        final class ExperimentsListenerDefaults {
            public static void onReady(ExperimentsListener listener, ImExperiments experiments) {
            }

            public static void onUpdate(ExperimentsListener listener, ImExperiments experiments) {
            }
        }
    }

    /**
     * Implementations decide how listeners are stored. DEFAULT ignores the argument entirely,
     * including null, and keeps no reference to it.
     */
    void addListener(ExperimentsListener listener);

    /**
     * DEFAULT holds no overrides, and its implementation of this method does nothing.
     */
    void clearOverrides();

    /**
     * Fallback value is 8000 ms, supplied by ImExperimentsDefaults.getTimeoutMs.
     */
    long getTimeoutMs();

    RetryPolicy getRetryPolicy();

    boolean isFlagA0();

    boolean isFlagB();

    boolean isFlagB0();

    boolean isFlagC();

    boolean isFlagC0();

    boolean isFlagD();

    /**
     * One of four flags, together with isFlagO0, isFlagLowerE and isFlagLowerG, that have no
     * ImExperimentsDefaults helper. DEFAULT answers them from its own boolean fields instead.
     */
    boolean isFlagD0();

    boolean isFlagE();

    /**
     * The only flag whose fallback depends on another method of the same instance, namely
     * getLimits.
     */
    boolean isFlagF();

    boolean isFlagG();

    boolean isFlagG0();

    boolean isFlagH();

    boolean isFlagH0();

    boolean isFlagI();

    boolean isFlagI0();

    boolean isFlagJ();

    boolean isFlagK();

    boolean isFlagK0();

    boolean isFlagL();

    boolean isFlagL0();

    boolean isFlagM();

    boolean isFlagM0();

    boolean isFlagN();

    boolean isFlagN0();

    boolean isFlagO();

    boolean isFlagO0();

    boolean isFlagP();

    boolean isFlagP0();

    boolean isFlagQ();

    boolean isFlagQ0();

    boolean isFlagR();

    boolean isFlagR0();

    boolean isFlagS();

    boolean isFlagS0();

    boolean isFlagT();

    boolean isFlagT0();

    boolean isFlagU();

    boolean isFlagU0();

    boolean isFlagV0();

    boolean isFlagW();

    boolean isFlagW0();

    boolean isFlagX();

    boolean isFlagY();

    boolean isFlagY0();

    boolean isFlagZ();

    boolean isFlagZ0();

    boolean isFlagLowerA();

    boolean isFlagLowerA0();

    boolean isFlagLowerA1();

    boolean isFlagLowerB();

    boolean isFlagLowerB0();

    boolean isFlagLowerB1();

    boolean isFlagLowerD();

    boolean isFlagLowerD0();

    boolean isFlagLowerE();

    boolean isFlagLowerE0();

    boolean isFlagLowerF();

    boolean isFlagLowerF0();

    boolean isFlagLowerG();

    boolean isFlagLowerH();

    boolean isFlagLowerH0();

    boolean isFlagLowerI0();

    boolean isFlagLowerJ();

    boolean isFlagLowerJ0();

    boolean isFlagLowerK();

    boolean isFlagLowerK0();

    boolean isFlagLowerL();

    boolean isFlagLowerL0();

    boolean isFlagLowerM();

    boolean isFlagLowerN();

    boolean isFlagLowerN0();

    boolean isFlagLowerO();

    boolean isFlagLowerO0();

    boolean isFlagLowerP();

    boolean isFlagLowerP0();

    boolean isFlagLowerQ();

    boolean isFlagLowerQ0();

    boolean isFlagLowerR();

    boolean isFlagLowerR0();

    boolean isFlagLowerS();

    boolean isFlagLowerS0();

    boolean isFlagLowerT0();

    boolean isFlagLowerU();

    boolean isFlagLowerU0();

    boolean isFlagLowerV();

    boolean isFlagLowerV0();

    boolean isFlagLowerW0();

    boolean isFlagLowerX();

    boolean isFlagLowerX0();

    boolean isFlagLowerY();

    boolean isFlagLowerY0();

    boolean isFlagLowerZ();

    boolean isFlagLowerZ0();

    MediaParams getMediaParams();

    MediaParams getStickerParams();

    VideoMsgParams getVideoMsgParams();

    Limits getLimits();

    ImSettings getSettings();

    /**
     * DEFAULT answers with an empty string here and for getSource, and with the literal default
     * for getGroup.
     */
    String getKey();

    String getSource();

    String getGroup();

    /**
     * Implementations decide when to invoke after. DEFAULT forwards to the empty helper, so the
     * callback never runs on DEFAULT.
     */
    void runWhenReady(Function0<Unit> after);

    /**
     * Holds the singleton instance and the DEFAULT implementation. Both are final and are assigned
     * exactly once in the static block, which runs before either field can be read, including
     * through ImExperiments.COMPANION.
     */
    final class Companion {
        public static final Companion instance;
        public static final ImExperiments DEFAULT;

        static {
            Companion companion = new Companion();
            instance = companion;
            // Anonymous implementation whose answers never change after construction. Most methods
            // forward to ImExperimentsDefaults and pass this, which lets isFlagF reach this
            // object's getLimits.
            DEFAULT = new ImExperiments() {
                // These four flag fields are never assigned in this class, so they keep Java's
                // initial false. As a result isFlagO0, isFlagLowerG, isFlagLowerE and isFlagD0 all
                // report false on DEFAULT.
                public boolean flagO0;
                public boolean flagLowerG;
                public boolean flagLowerE;
                public boolean flagD0;
                // key, source and group are fixed at construction and back getKey, getSource and
                // getGroup respectively.
                public final String key = "";
                public final String source = "";
                public final String group = "default";

                // No overrides exist on this instance, so there is nothing for this method to
                // reset.
                @Override
                public void clearOverrides() {
                }

                @Override
                public boolean isFlagA0() {
                    return ImExperimentsDefaults.isFlagA0(this);
                }

                @Override
                public boolean isFlagB() {
                    return ImExperimentsDefaults.isFlagB(this);
                }

                @Override
                public boolean isFlagB0() {
                    return ImExperimentsDefaults.isFlagB0(this);
                }

                @Override
                public boolean isFlagC() {
                    return ImExperimentsDefaults.isFlagC(this);
                }

                @Override
                public boolean isFlagC0() {
                    return ImExperimentsDefaults.isFlagC0(this);
                }

                @Override
                public boolean isFlagD() {
                    return ImExperimentsDefaults.isFlagD(this);
                }

                @Override
                public boolean isFlagD0() {
                    // Reads the field rather than a helper, because ImExperimentsDefaults has no
                    // isFlagD0 method.
                    return this.flagD0;
                }

                @Override
                public boolean isFlagE() {
                    return ImExperimentsDefaults.isFlagE(this);
                }

                @Override
                public RetryPolicy getRetryPolicy() {
                    return ImExperimentsDefaults.getRetryPolicy(this);
                }

                @Override
                public boolean isFlagF() {
                    // Passing this makes the answer come from this instance's getLimits, which
                    // returns the Limits default.
                    return ImExperimentsDefaults.isFlagF(this);
                }

                @Override
                public MediaParams getMediaParams() {
                    return ImExperimentsDefaults.getMediaParams(this);
                }

                @Override
                public boolean isFlagG() {
                    return ImExperimentsDefaults.isFlagG(this);
                }

                @Override
                public boolean isFlagG0() {
                    return ImExperimentsDefaults.isFlagG0(this);
                }

                @Override
                public boolean isFlagH() {
                    return ImExperimentsDefaults.isFlagH(this);
                }

                @Override
                public boolean isFlagH0() {
                    return ImExperimentsDefaults.isFlagH0(this);
                }

                @Override
                public boolean isFlagI() {
                    return ImExperimentsDefaults.isFlagI(this);
                }

                @Override
                public boolean isFlagI0() {
                    return ImExperimentsDefaults.isFlagI0(this);
                }

                @Override
                public boolean isFlagJ() {
                    return ImExperimentsDefaults.isFlagJ(this);
                }

                // The listener is dropped, so onReady and onUpdate are never called for anything
                // registered here.
                @Override
                public void addListener(ExperimentsListener listener) {
                }

                @Override
                public boolean isFlagK() {
                    return ImExperimentsDefaults.isFlagK(this);
                }

                @Override
                public boolean isFlagK0() {
                    return ImExperimentsDefaults.isFlagK0(this);
                }

                @Override
                public boolean isFlagL() {
                    return ImExperimentsDefaults.isFlagL(this);
                }

                @Override
                public boolean isFlagL0() {
                    return ImExperimentsDefaults.isFlagL0(this);
                }

                @Override
                public boolean isFlagM() {
                    return ImExperimentsDefaults.isFlagM(this);
                }

                @Override
                public boolean isFlagM0() {
                    return ImExperimentsDefaults.isFlagM0(this);
                }

                @Override
                public boolean isFlagN() {
                    return ImExperimentsDefaults.isFlagN(this);
                }

                @Override
                public boolean isFlagN0() {
                    return ImExperimentsDefaults.isFlagN0(this);
                }

                @Override
                public boolean isFlagO() {
                    return ImExperimentsDefaults.isFlagO(this);
                }

                @Override
                public boolean isFlagO0() {
                    // Field-backed, like isFlagD0, so the answer stays false.
                    return this.flagO0;
                }

                @Override
                public boolean isFlagP() {
                    return ImExperimentsDefaults.isFlagP(this);
                }

                @Override
                public boolean isFlagP0() {
                    return ImExperimentsDefaults.isFlagP0(this);
                }

                @Override
                public boolean isFlagQ() {
                    return ImExperimentsDefaults.isFlagQ(this);
                }

                @Override
                public boolean isFlagQ0() {
                    return ImExperimentsDefaults.isFlagQ0(this);
                }

                @Override
                public boolean isFlagR() {
                    return ImExperimentsDefaults.isFlagR(this);
                }

                @Override
                public boolean isFlagR0() {
                    return ImExperimentsDefaults.isFlagR0(this);
                }

                @Override
                public boolean isFlagS() {
                    return ImExperimentsDefaults.isFlagS(this);
                }

                @Override
                public boolean isFlagS0() {
                    return ImExperimentsDefaults.isFlagS0(this);
                }

                @Override
                public boolean isFlagT() {
                    return ImExperimentsDefaults.isFlagT(this);
                }

                @Override
                public boolean isFlagT0() {
                    return ImExperimentsDefaults.isFlagT0(this);
                }

                @Override
                public boolean isFlagU() {
                    return ImExperimentsDefaults.isFlagU(this);
                }

                @Override
                public boolean isFlagU0() {
                    return ImExperimentsDefaults.isFlagU0(this);
                }

                @Override
                public String getSource() {
                    // Returns the empty source string set at construction.
                    return this.source;
                }

                @Override
                public boolean isFlagV0() {
                    return ImExperimentsDefaults.isFlagV0(this);
                }

                @Override
                public boolean isFlagW() {
                    return ImExperimentsDefaults.isFlagW(this);
                }

                @Override
                public boolean isFlagW0() {
                    return ImExperimentsDefaults.isFlagW0(this);
                }

                @Override
                public boolean isFlagX() {
                    return ImExperimentsDefaults.isFlagX(this);
                }

                @Override
                public VideoMsgParams getVideoMsgParams() {
                    return ImExperimentsDefaults.getVideoMsgParams(this);
                }

                @Override
                public boolean isFlagY() {
                    return ImExperimentsDefaults.isFlagY(this);
                }

                @Override
                public boolean isFlagY0() {
                    return ImExperimentsDefaults.isFlagY0(this);
                }

                @Override
                public boolean isFlagZ() {
                    return ImExperimentsDefaults.isFlagZ(this);
                }

                @Override
                public boolean isFlagZ0() {
                    return ImExperimentsDefaults.isFlagZ0(this);
                }

                @Override
                public boolean isFlagLowerA() {
                    return ImExperimentsDefaults.isFlagLowerA(this);
                }

                @Override
                public boolean isFlagLowerA0() {
                    return ImExperimentsDefaults.isFlagLowerA0(this);
                }

                @Override
                public boolean isFlagLowerA1() {
                    return ImExperimentsDefaults.isFlagLowerA1(this);
                }

                @Override
                public boolean isFlagLowerB() {
                    return ImExperimentsDefaults.isFlagLowerB(this);
                }

                @Override
                public boolean isFlagLowerB0() {
                    return ImExperimentsDefaults.isFlagLowerB0(this);
                }

                @Override
                public boolean isFlagLowerB1() {
                    return ImExperimentsDefaults.isFlagLowerB1(this);
                }

                @Override
                public ImSettings getSettings() {
                    return ImExperimentsDefaults.getSettings(this);
                }

                @Override
                public String getGroup() {
                    // Returns the literal default, the only non-empty metadata string on this
                    // instance.
                    return this.group;
                }

                @Override
                public boolean isFlagLowerD() {
                    return ImExperimentsDefaults.isFlagLowerD(this);
                }

                @Override
                public boolean isFlagLowerD0() {
                    return ImExperimentsDefaults.isFlagLowerD0(this);
                }

                @Override
                public boolean isFlagLowerE() {
                    // Field-backed because ImExperimentsDefaults has no isFlagLowerE helper;
                    // isFlagLowerE0 below uses a helper and answers true.
                    return this.flagLowerE;
                }

                @Override
                public boolean isFlagLowerE0() {
                    return ImExperimentsDefaults.isFlagLowerE0(this);
                }

                @Override
                public boolean isFlagLowerF() {
                    return ImExperimentsDefaults.isFlagLowerF(this);
                }

                @Override
                public boolean isFlagLowerF0() {
                    return ImExperimentsDefaults.isFlagLowerF0(this);
                }

                @Override
                public boolean isFlagLowerG() {
                    // Field-backed because no isFlagLowerG helper exists.
                    return this.flagLowerG;
                }

                @Override
                public void runWhenReady(Function0<Unit> provider) {
                    // The helper ignores provider, so work queued on DEFAULT is never executed.
                    ImExperimentsDefaults.runWhenReady(this, provider);
                }

                @Override
                public boolean isFlagLowerH() {
                    return ImExperimentsDefaults.isFlagLowerH(this);
                }

                @Override
                public boolean isFlagLowerH0() {
                    return ImExperimentsDefaults.isFlagLowerH0(this);
                }

                @Override
                public String getKey() {
                    return this.key;
                }

                @Override
                public boolean isFlagLowerI0() {
                    return ImExperimentsDefaults.isFlagLowerI0(this);
                }

                @Override
                public boolean isFlagLowerJ() {
                    return ImExperimentsDefaults.isFlagLowerJ(this);
                }

                @Override
                public boolean isFlagLowerJ0() {
                    return ImExperimentsDefaults.isFlagLowerJ0(this);
                }

                @Override
                public boolean isFlagLowerK() {
                    return ImExperimentsDefaults.isFlagLowerK(this);
                }

                @Override
                public boolean isFlagLowerK0() {
                    return ImExperimentsDefaults.isFlagLowerK0(this);
                }

                @Override
                public boolean isFlagLowerL() {
                    return ImExperimentsDefaults.isFlagLowerL(this);
                }

                @Override
                public boolean isFlagLowerL0() {
                    return ImExperimentsDefaults.isFlagLowerL0(this);
                }

                @Override
                public boolean isFlagLowerM() {
                    return ImExperimentsDefaults.isFlagLowerM(this);
                }

                // Besides callers of getLimits, isFlagF on this instance also goes through this
                // method.
                @Override
                public Limits getLimits() {
                    return ImExperimentsDefaults.getLimits(this);
                }

                @Override
                public boolean isFlagLowerN() {
                    return ImExperimentsDefaults.isFlagLowerN(this);
                }

                @Override
                public boolean isFlagLowerN0() {
                    return ImExperimentsDefaults.isFlagLowerN0(this);
                }

                @Override
                public boolean isFlagLowerO() {
                    return ImExperimentsDefaults.isFlagLowerO(this);
                }

                @Override
                public boolean isFlagLowerO0() {
                    return ImExperimentsDefaults.isFlagLowerO0(this);
                }

                @Override
                public boolean isFlagLowerP() {
                    return ImExperimentsDefaults.isFlagLowerP(this);
                }

                @Override
                public boolean isFlagLowerP0() {
                    return ImExperimentsDefaults.isFlagLowerP0(this);
                }

                @Override
                public boolean isFlagLowerQ() {
                    return ImExperimentsDefaults.isFlagLowerQ(this);
                }

                @Override
                public boolean isFlagLowerQ0() {
                    return ImExperimentsDefaults.isFlagLowerQ0(this);
                }

                @Override
                public boolean isFlagLowerR() {
                    return ImExperimentsDefaults.isFlagLowerR(this);
                }

                @Override
                public boolean isFlagLowerR0() {
                    return ImExperimentsDefaults.isFlagLowerR0(this);
                }

                @Override
                public boolean isFlagLowerS() {
                    return ImExperimentsDefaults.isFlagLowerS(this);
                }

                @Override
                public boolean isFlagLowerS0() {
                    return ImExperimentsDefaults.isFlagLowerS0(this);
                }

                @Override
                public MediaParams getStickerParams() {
                    return ImExperimentsDefaults.getStickerParams(this);
                }

                @Override
                public boolean isFlagLowerT0() {
                    return ImExperimentsDefaults.isFlagLowerT0(this);
                }

                @Override
                public boolean isFlagLowerU() {
                    return ImExperimentsDefaults.isFlagLowerU(this);
                }

                @Override
                public boolean isFlagLowerU0() {
                    return ImExperimentsDefaults.isFlagLowerU0(this);
                }

                @Override
                public boolean isFlagLowerV() {
                    return ImExperimentsDefaults.isFlagLowerV(this);
                }

                @Override
                public boolean isFlagLowerV0() {
                    return ImExperimentsDefaults.isFlagLowerV0(this);
                }

                @Override
                public long getTimeoutMs() {
                    // Yields 8000 ms from the helper.
                    return ImExperimentsDefaults.getTimeoutMs(this);
                }

                @Override
                public boolean isFlagLowerW0() {
                    return ImExperimentsDefaults.isFlagLowerW0(this);
                }

                @Override
                public boolean isFlagLowerX() {
                    return ImExperimentsDefaults.isFlagLowerX(this);
                }

                @Override
                public boolean isFlagLowerX0() {
                    return ImExperimentsDefaults.isFlagLowerX0(this);
                }

                @Override
                public boolean isFlagLowerY() {
                    return ImExperimentsDefaults.isFlagLowerY(this);
                }

                @Override
                public boolean isFlagLowerY0() {
                    return ImExperimentsDefaults.isFlagLowerY0(this);
                }

                @Override
                public boolean isFlagLowerZ() {
                    return ImExperimentsDefaults.isFlagLowerZ(this);
                }

                @Override
                public boolean isFlagLowerZ0() {
                    return ImExperimentsDefaults.isFlagLowerZ0(this);
                }
            };
        }

        /**
         * Instance accessor for the static DEFAULT, used through ImExperiments.COMPANION.
         */
        public final ImExperiments getDEFAULT() {
            return DEFAULT;
        }
    }

    /**
     * Immutable set of three recording parameters for video messages. Two instances are equal when
     * quality, recordDurationMs and fps all match.
     */
    final class VideoMsgParams {
        /**
         * Created before DEFAULT in textual order; the constructor argument is only the ignored
         * marker.
         */
        public static final Companion COMPANION = new Companion(null);
        /**
         * Quality 4, 60 000 ms and FPS_30 match what fromJson yields for an empty JSON object.
         */
        public static final VideoMsgParams DEFAULT = new VideoMsgParams(4, 60000, Companion.FPS.FPS_30);
        /**
         * Stored exactly as passed, without a null check. hashCode dereferences this field, so an
         * instance built with a null fps throws NullPointerException from hashCode.
         */
        public final Companion.FPS fps;
        /**
         * A level code rather than a pixel height: fromJson maps 480 to 4, 720 to 5 and 1080 to 6.
         */
        public final int quality;
        /**
         * Milliseconds. fromJson derives it from a seconds value multiplied by 1000.
         */
        public final int recordDurationMs;

        /**
         * No validation is applied, so negative or zero values are kept exactly as given.
         */
        public VideoMsgParams(int quality, int recordDurationMs, Companion.FPS fps) {
            this.quality = quality;
            this.recordDurationMs = recordDurationMs;
            this.fps = fps;
        }

        /**
         * Static accessor that the nested Companion.getDEFAULT and
         * ImExperimentsDefaults.getVideoMsgParams both end up calling.
         */
        public static final VideoMsgParams getDEFAULT() {
            return DEFAULT;
        }

        public final int getQuality() {
            return this.quality;
        }

        public final int getRecordDurationMs() {
            return this.recordDurationMs;
        }

        public final Companion.FPS getFps() {
            return this.fps;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            // Compares fps with !=, which is correct for enum constants because each one exists as
            // a single instance.
            if (!(other instanceof VideoMsgParams) || this.quality != ((VideoMsgParams)other).quality || this.recordDurationMs != ((VideoMsgParams)other).recordDurationMs || this.fps != ((VideoMsgParams)other).fps) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Combines the fields with multiplier 31. For DEFAULT the integer part is (4 * 31 +
            // 60000) * 31 = 1863844, to which fps.hashCode() is added. Enum hash codes are
            // identity-based, so the value can differ between JVM runs, while equal objects still
            // hash equally within one run.
            return (((Integer.hashCode(this.quality) * 31) + Integer.hashCode(this.recordDurationMs)) * 31) + this.fps.hashCode();
        }

        @Override
        public String toString() {
            return "VideoMsgParams(quality=" + this.quality + ", recordDurationMs=" + this.recordDurationMs + ", fps=" + this.fps + ")";
        }

        /**
         * Inside VideoMsgParams the simple name Companion means this nested class, not
         * ImExperiments.Companion, which is why FPS is written as Companion.FPS.
         */
        public final static class Companion {
            public Companion() {
            }

            /**
             * The marker argument is ignored; the COMPANION field passes null here.
             */
            public Companion(DefaultConstructorMarker $constructor_marker) {
                this();
            }

            /**
             * Delegates to the outer static getDEFAULT, so both accessors return the same object.
             */
            public final VideoMsgParams getDEFAULT() {
                return VideoMsgParams.getDEFAULT();
            }

            /**
             * Reads three optional keys. org.json's optInt returns the given fallback when a key
             * is absent or its value is not numeric, so an empty object yields values equal to
             * DEFAULT. json itself must be non-null, since optInt is called on it directly.
             */
            public final VideoMsgParams fromJson(JSONObject json) {
                // The starting value 4 is the result for any quality other than 480, 720 or 1080.
                // For example, 360 and 2160 both produce level 4.
                int i = 4;
                // Converts seconds to milliseconds in int arithmetic: 90 becomes 90000. There is
                // no clamping, so -5 becomes -5000, and inputs above 2147483 seconds overflow and
                // wrap.
                int i2 = json.optInt("max_duration_sec", 60) * 1000;
                // An absent quality reads as 480 and therefore maps to level 4. With 720 the
                // chained conditional below gives 5, and with 1080 it gives 6.
                final int optInt = json.optInt("quality", 480);
                // Maps the video height to the internal quality level.
                i = optInt != 480 ? optInt != 720 ? optInt != 1080 ? i : 6 : 5 : 4;
                // Only the exact value 1 selects FPS_60; 0, 2, or an absent key all give FPS_30.
                return new VideoMsgParams(i, i2, json.optInt("enable_60_fps", 0) == 1 ? FPS.FPS_60 : FPS.FPS_30);
            }

            /**
             * Frame-rate choices for recording, each carrying its numeric rate of 30 or 60,
             * readable through getValue.
             */
            public enum FPS {
                FPS_30(30),
                FPS_60(60);

                private final int value;

                private FPS(int value) {
                    this.value = value;
                }

                public final int getValue() {
                    return this.value;
                }
            }
        }
    }
}
