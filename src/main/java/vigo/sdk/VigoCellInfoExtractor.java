/*
 * Turns Android cell identity and signal-strength objects into compact binary records appended to
 * a VigoBinaryBuffer. The fillCellStrength methods write signal-only records for NR, LTE, WCDMA
 * and GSM, each optionally prefixed by a type byte. The fillCellInfo methods write an identity
 * record followed by a signal block that starts with a short header. fillRegisteredCellInfo writes
 * the same kind of identity layout from values already held in a VigoRegisteredCellHolder, then
 * calls updateLength. Signal values come from named declared fields read by reflection with access
 * forced; a failed lookup is swallowed and leaves defaults in place. Each record carries a time
 * offset: SystemClock.elapsedRealtime() minus config.vigo.playbackStartTime, truncated to int, and
 * out-of-range values are replaced by -1 or Short.MAX_VALUE.
 */
package vigo.sdk;

import android.os.Build;
import android.os.SystemClock;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthWcdma;

import java.lang.reflect.Field;
import java.util.Objects;

/**
 * Has no fields, so its only effects are appends to, or a reset of, the buffer each method is
 * given; the caller owns that buffer and decides record order.
 */
public class VigoCellInfoExtractor {
    /**
     * Layout is an optional type byte 4, an int time offset, then six shorts in a fixed order: CSI
     * RSRP, CSI RSRQ, CSI SINR, SS RSRP, SS RSRQ, SS SINR.
     */
    void fillCellStrengthNr(CellSignalStrengthNr val , VigoBinaryBuffer cellSignalStrengthBuffer , boolean needDataType) {
        // The Integer.MAX_VALUE defaults fall outside the short window checked below, so any value
        // that could not be read is written as -1, which is 0xFFFF as a short.
        int csiRsrp = Integer.MAX_VALUE,
            csiRsrq = Integer.MAX_VALUE,
            csiSinr = Integer.MAX_VALUE,
            ssRsrp = Integer.MAX_VALUE,
            ssRsrq = Integer.MAX_VALUE,
            ssSinr = Integer.MAX_VALUE;
        // One try covers all six lookups in order, so the first missing field stops the rest; for
        // example, if mCsiSinr is absent, csiRsrp and csiRsrq keep the values read and the other
        // four stay at their defaults.
        try {
            Class cls = val.getClass();
            Field f ;
            boolean oldVal;

            // getDeclaredField searches only the runtime class's own fields, not inherited ones,
            // so a field declared in a superclass is not found and the catch below takes over.
            f = cls.getDeclaredField("mCsiRsrp");
            // The access flag is saved here and restored after the read, so the Field object is
            // left with the setting it had before.
            oldVal = f.isAccessible();
            f.setAccessible(true);
            csiRsrp = f.getInt(val);
            f.setAccessible(oldVal);

            f = cls.getDeclaredField("mCsiRsrq");
            oldVal = f.isAccessible();
            f.setAccessible(true);
            csiRsrq = f.getInt(val);
            f.setAccessible(oldVal);

            f = cls.getDeclaredField("mCsiSinr");
            oldVal = f.isAccessible();
            f.setAccessible(true);
            csiSinr = f.getInt(val);
            f.setAccessible(oldVal);

            f = cls.getDeclaredField("mSsRsrp");
            oldVal = f.isAccessible();
            f.setAccessible(true);
            ssRsrp = f.getInt(val);
            f.setAccessible(oldVal);

            f = cls.getDeclaredField("mSsRsrq");
            oldVal = f.isAccessible();
            f.setAccessible(true);
            ssRsrq = f.getInt(val);
            f.setAccessible(oldVal);

            f = cls.getDeclaredField("mSsSinr");
            oldVal = f.isAccessible();
            f.setAccessible(true);
            ssSinr = f.getInt(val);
            f.setAccessible(oldVal);
        } catch (Exception ignored) {

        }
        try {
            // The type byte lets a reader tell this NR record apart from the LTE (3), WCDMA (2)
            // and GSM (1) records written by the sibling methods; callers that already know the
            // type pass false.
            if ( needDataType)
                cellSignalStrengthBuffer.addByteToBuffer((byte) 4);

            // The bounds are strict, so exactly 32767 or -32768 is also written as -1; an ssRsrp
            // of -95 is written as -95, and an unread Integer.MAX_VALUE is written as -1.
            cellSignalStrengthBuffer
                    .addIntToBuffer( (int) (SystemClock.elapsedRealtime() - config.vigo.playbackStartTime ))
                    .addShortToBuffer((short) ((csiRsrp < Short.MAX_VALUE) && (csiRsrp > Short.MIN_VALUE) ? csiRsrp : (short)0xFFFF))
                    .addShortToBuffer((short) ((csiRsrq < Short.MAX_VALUE) && (csiRsrq > Short.MIN_VALUE) ? csiRsrq : (short)0xFFFF))
                    .addShortToBuffer((short) ((csiSinr < Short.MAX_VALUE) && (csiSinr > Short.MIN_VALUE) ? csiSinr : (short)0xFFFF))
                    .addShortToBuffer((short) ((ssRsrp < Short.MAX_VALUE) && (ssRsrp > Short.MIN_VALUE) ? ssRsrp : (short)0xFFFF))
                    .addShortToBuffer((short) ((ssRsrq < Short.MAX_VALUE) && (ssRsrq > Short.MIN_VALUE) ? ssRsrq : (short)0xFFFF))
                    .addShortToBuffer((short) ((ssSinr < Short.MAX_VALUE) && (ssSinr > Short.MIN_VALUE) ? ssSinr : (short)0xFFFF));
        } catch (Exception ignored) {
            // Recovery is a reset() on the buffer object itself; there is no rollback of only the
            // bytes this call appended.
            cellSignalStrengthBuffer.reset();
        }
    }
    /**
     * Layout is an optional type byte 3, an int time offset, shorts for signal strength, RSRP,
     * RSRQ and RSSNR, one byte for CQI, and an int for timing advance.
     */
    void fillCellStrengthLte(CellSignalStrengthLte val, VigoBinaryBuffer cellSignalStrengthBuffer, boolean needDataType) {
        // The defaults differ by field, and all of them pass the inclusive checks below, so an
        // unread RSRP, RSRQ or RSSNR is written as 32767 and an unread signal strength, CQI or
        // timing advance as -1.
        int signalStrength = -1,
            rsrp = Short.MAX_VALUE,
            rsrq = Short.MAX_VALUE,
            rssnr = Short.MAX_VALUE,
            cqi = -1,
            tAd = -1;
        // Same ordered reflective reads as the NR method: the first field that cannot be found
        // leaves it and every later field at its default.
        try {
            Class cls = val.getClass();
            Field f;
            boolean oldVal;

            f = cls.getDeclaredField("mSignalStrength");
            oldVal = f.isAccessible();
            f.setAccessible(true);
            signalStrength = f.getInt(val);
            f.setAccessible(oldVal);

            f = cls.getDeclaredField("mRsrp");
            oldVal = f.isAccessible();
            f.setAccessible(true);
            rsrp = f.getInt(val);
            f.setAccessible(oldVal);

            f = cls.getDeclaredField("mRsrq");
            oldVal = f.isAccessible();
            f.setAccessible(true);
            rsrq = f.getInt(val);
            f.setAccessible(oldVal);

            f = cls.getDeclaredField("mRssnr");
            oldVal = f.isAccessible();
            f.setAccessible(true);
            rssnr = f.getInt(val);
            f.setAccessible(oldVal);

            f = cls.getDeclaredField("mCqi");
            oldVal = f.isAccessible();
            f.setAccessible(true);
            cqi = f.getInt(val);
            f.setAccessible(oldVal);

            f = cls.getDeclaredField("mTimingAdvance");
            oldVal = f.isAccessible();
            f.setAccessible(true);
            tAd = f.getInt(val);
            f.setAccessible(oldVal);
        } catch (Exception ignored) {

        }
        try {
            if ( needDataType)
                cellSignalStrengthBuffer.addByteToBuffer((byte) 3);

            // These copies hold the values read above; the chained writes below only read them.
            int finalSignalStrength = signalStrength,
                finalRsrp = rsrp,
                finalRsrq = rsrq,
                finalRssnr = rssnr,
                finalCqi = cqi,
                finalTAd = tAd;
            // Bounds are inclusive here, so 32767 passes through unchanged. Out-of-range signal
            // strength becomes -1, and out-of-range RSRP, RSRQ or RSSNR becomes 32767. A CQI
            // outside -128..127 becomes the byte -1, so a CQI of 200 is written as -1. Timing
            // advance is written as-is unless it equals Integer.MAX_VALUE, in which case it
            // becomes -1.
            cellSignalStrengthBuffer
                    .addIntToBuffer((int) (SystemClock.elapsedRealtime() - config.vigo.playbackStartTime))
                    .addShortToBuffer((short) ((finalSignalStrength <= Short.MAX_VALUE) && (finalSignalStrength >= Short.MIN_VALUE) ? finalSignalStrength : (short)0xFFFF))
                    .addShortToBuffer((short) ((finalRsrp <= Short.MAX_VALUE) && (finalRsrp >= Short.MIN_VALUE) ? finalRsrp : Short.MAX_VALUE))
                    .addShortToBuffer((short) ((finalRsrq <= Short.MAX_VALUE) && (finalRsrq >= Short.MIN_VALUE) ? finalRsrq : Short.MAX_VALUE))
                    .addShortToBuffer((short) ((finalRssnr <= Short.MAX_VALUE) && (finalRssnr >= Short.MIN_VALUE) ? finalRssnr : Short.MAX_VALUE))
                    .addByteToBuffer((byte) ((finalCqi <= Byte.MAX_VALUE) && (finalCqi >= Byte.MIN_VALUE) ? finalCqi : (byte)0xFF))
                    .addIntToBuffer((int) (finalTAd == Integer.MAX_VALUE ? -1 : finalTAd));
        } catch (Exception ignored) {
            // As in the NR method, a failure while writing resets the whole buffer object passed
            // in.
            cellSignalStrengthBuffer.reset();
        }
    }
    /**
     * Layout is an optional type byte 2, an int time offset, then four shorts: RSSI or signal
     * strength, bit error rate, RSCP, and EcNo.
     */
    void fillCellStrengthWcdma(CellSignalStrengthWcdma val, VigoBinaryBuffer cellSignalStrengthBuffer, boolean needDataType) {
        // These are shorts, and every reflected int is cast on read, so a value outside short
        // range is cut to its low 16 bits before the range checks below see it.
        short signalStrength = Short.MAX_VALUE,
              bitErrorRate = -1,
              rscp = Short.MAX_VALUE,
              ecNo = Short.MAX_VALUE;
        // From API 29 the RSSI, RSCP and EcNo fields are read; older levels read only
        // mSignalStrength and mBitErrorRate, so RSCP and EcNo stay at Short.MAX_VALUE there.
        if (Build.VERSION.SDK_INT>=29){
            try {
                Class cls = val.getClass();
                Field f ;
                boolean oldVal;

                f = cls.getDeclaredField("mRssi");
                oldVal = f.isAccessible();
                f.setAccessible(true);
                signalStrength = (short) f.getInt(val);
                f.setAccessible(oldVal);

                f = cls.getDeclaredField("mBitErrorRate");
                oldVal = f.isAccessible();
                f.setAccessible(true);
                bitErrorRate = (short) f.getInt(val);
                f.setAccessible(oldVal);

                f = cls.getDeclaredField("mRscp");
                oldVal = f.isAccessible();
                f.setAccessible(true);
                rscp = (short) f.getInt(val);
                f.setAccessible(oldVal);

                f = cls.getDeclaredField("mEcNo");
                oldVal = f.isAccessible();
                f.setAccessible(true);
                // EcNo is read as a full int so the test below sees the unnarrowed value; for
                // example, -12 is stored as -12 and 5 becomes Short.MAX_VALUE.
                int ec = (int) f.getInt(val);
                // values above 1 are treated as unavailable
                if (ec > 1) {
                    ecNo = Short.MAX_VALUE;
                } else {
                    ecNo = (short) ec;
                }
                f.setAccessible(oldVal);
            } catch (Exception ignored) {

            }
        }else {
            try {
                Class cls = val.getClass();
                Field f ;
                boolean oldVal;

                f = cls.getDeclaredField("mSignalStrength");
                oldVal = f.isAccessible();
                f.setAccessible(true);
                signalStrength = (short) f.getInt(val);
                f.setAccessible(oldVal);

                f = cls.getDeclaredField("mBitErrorRate");
                oldVal = f.isAccessible();
                f.setAccessible(true);
                bitErrorRate = (short) f.getInt(val);
                f.setAccessible(oldVal);
            } catch (Exception ignored) {

            }
        }
        try {
            if ( needDataType)
                cellSignalStrengthBuffer.addByteToBuffer((byte) 2);

            // Because the values are already shorts, only exactly Short.MAX_VALUE or
            // Short.MIN_VALUE fails these strict checks. Signal, RSCP and EcNo then fall back to
            // 32767 and bit error rate to -1, so the 32767 defaults are written unchanged.
            cellSignalStrengthBuffer
                    .addIntToBuffer((int) (SystemClock.elapsedRealtime() - config.vigo.playbackStartTime))
                    .addShortToBuffer((short) ((signalStrength < Short.MAX_VALUE) && (signalStrength > Short.MIN_VALUE) ? signalStrength : Short.MAX_VALUE))
                    .addShortToBuffer((short) ((bitErrorRate < Short.MAX_VALUE) && (bitErrorRate > Short.MIN_VALUE) ? bitErrorRate : (short)0xFFFF))
                    .addShortToBuffer((short) ((rscp < Short.MAX_VALUE) && (rscp > Short.MIN_VALUE) ? rscp : Short.MAX_VALUE))
                    .addShortToBuffer((short) ((ecNo < Short.MAX_VALUE) && (ecNo > Short.MIN_VALUE) ? ecNo : Short.MAX_VALUE));
        } catch (Exception ignored) {
            // A failure while writing resets the whole buffer object, as in the other
            // fillCellStrength methods.
            cellSignalStrengthBuffer.reset();
        }
    }
    /**
     * Layout is an optional type byte 1, an int time offset, then RSSI and bit error rate as
     * shorts. The mRssi field name is used at every API level, so if it is absent both values stay
     * -1.
     */
    void fillCellStrengthGsm(CellSignalStrengthGsm val, VigoBinaryBuffer cellSignalStrengthBuffer, boolean needDataType) {
        int signalStrength = -1,
            bitErrorRate = -1;
        try {
            Class cls = val.getClass();
            Field f;
            boolean oldVal;

            f = cls.getDeclaredField("mRssi");
            oldVal = f.isAccessible();
            f.setAccessible(true);
            signalStrength = f.getInt(val);
            f.setAccessible(oldVal);

            f = cls.getDeclaredField("mBitErrorRate");
            oldVal = f.isAccessible();
            f.setAccessible(true);
            bitErrorRate = f.getInt(val);
            f.setAccessible(oldVal);
        } catch (Exception ignored) {

        }
        try {
            if ( needDataType)
                cellSignalStrengthBuffer.addByteToBuffer((byte) 1);

            int finalSignalStrength = signalStrength,
                finalBitErrorRate = bitErrorRate;
            // The bounds are strict; values outside the short range, or exactly at either end of
            // it, are written as -1.
            cellSignalStrengthBuffer
                    .addIntToBuffer((int) (SystemClock.elapsedRealtime() - config.vigo.playbackStartTime))
                    .addShortToBuffer((short) (finalSignalStrength < Short.MAX_VALUE &&  finalSignalStrength > Short.MIN_VALUE ? finalSignalStrength : -1))
                    .addShortToBuffer((short) (finalBitErrorRate < Short.MAX_VALUE &&  finalBitErrorRate > Short.MIN_VALUE ? finalBitErrorRate : -1));
        } catch (Exception ignored) {
            // Same recovery as the other signal writers: reset() on the buffer passed in.
            cellSignalStrengthBuffer.reset();
        }
    }


    /**
     * Writes the LTE identity fields, then an inline signal block. Nothing is written below API
     * 17, or when MCC, MNC or TAC equals Integer.MAX_VALUE, the platform's marker for an
     * unavailable value.
     */
    void fillCellInfoLte(VigoBinaryBuffer cellInfoBuffer, CellInfoLte cellInfo) {
        if (Build.VERSION.SDK_INT < 17) return;
        CellIdentityLte cellIdentity = cellInfo.getCellIdentity();
        CellSignalStrengthLte cellSignalStrength = cellInfo.getCellSignalStrength();

        // All three checks run before the first append, so an unidentifiable cell leaves no
        // partial record in the buffer.
        if ((cellIdentity.getMcc() == Integer.MAX_VALUE) || (cellIdentity.getMnc() == Integer.MAX_VALUE) || (cellIdentity.getTac() == Integer.MAX_VALUE) ) {
            return;
        }

        // A value with any bit set above the low 16, which includes every negative value, becomes
        // -1; values 0..65535 are kept, so 40000 is stored as the short -25536 with the same bits.
        // CI is written as a full int with no filtering, and PCI becomes -1 outside short range.
        cellInfoBuffer.addByteToBuffer((byte) 3)
                .addShortToBuffer( (short) ((cellIdentity.getMcc() & ~ 0xFFFF) != 0 ? -1 : cellIdentity.getMcc() ))
                .addShortToBuffer( (short) ((cellIdentity.getMnc() & ~ 0xFFFF) != 0 ? -1 : cellIdentity.getMnc() ))
                .addShortToBuffer( (short) ((cellIdentity.getTac() & ~ 0xFFFF) != 0 ? -1 : cellIdentity.getTac() ))
                .addIntToBuffer( cellIdentity.getCi() )
                .addShortToBuffer( (short) ((cellIdentity.getPci() <= Short.MAX_VALUE) && (cellIdentity.getPci() >= Short.MIN_VALUE) ? cellIdentity.getPci() : -1) );
        //earfcn
        if (Build.VERSION.SDK_INT>=24){
            // getEarfcn exists from API 24; older levels write -1 so the record keeps the same
            // length.
            cellInfoBuffer.addIntToBuffer(cellIdentity.getEarfcn());
        }else{
            cellInfoBuffer.addIntToBuffer(-1);
        }
        //bandwidth
        if (Build.VERSION.SDK_INT>=28){
            // Bandwidth exists from API 28; Integer.MAX_VALUE maps to -1, and older levels also
            // write -1, keeping the field present.
            cellInfoBuffer.addIntToBuffer(cellIdentity.getBandwidth()==Integer.MAX_VALUE?-1:cellIdentity.getBandwidth());
        }else{
            cellInfoBuffer.addIntToBuffer(-1);
        }
        // Same defaults as fillCellStrengthLte, and they pass the inclusive checks below unchanged
        // when reflection fails.
        int signalStrength = -1,
            rsrp = Short.MAX_VALUE,
            rsrq = Short.MAX_VALUE,
            rssnr = Short.MAX_VALUE,
            cqi = -1,
            tAd = -1;
        // Same ordered reflective reads as fillCellStrengthLte; a failure here is not fatal,
        // because the signal block below is still written with whatever was read.
        try {
            Class cls = cellSignalStrength.getClass();
            Field f ;
            boolean oldVal;

            f = cls.getDeclaredField("mSignalStrength");
            oldVal = f.isAccessible();
            f.setAccessible(true);
            signalStrength = f.getInt(cellSignalStrength);
            f.setAccessible(oldVal);

            f = cls.getDeclaredField("mRsrp");
            oldVal = f.isAccessible();
            f.setAccessible(true);
            rsrp = f.getInt(cellSignalStrength);
            f.setAccessible(oldVal);

            f = cls.getDeclaredField("mRsrq");
            oldVal = f.isAccessible();
            f.setAccessible(true);
            rsrq = f.getInt(cellSignalStrength);
            f.setAccessible(oldVal);

            f = cls.getDeclaredField("mRssnr");
            oldVal = f.isAccessible();
            f.setAccessible(true);
            rssnr = f.getInt(cellSignalStrength);
            f.setAccessible(oldVal);

            f = cls.getDeclaredField("mCqi");
            oldVal = f.isAccessible();
            f.setAccessible(true);
            cqi = f.getInt(cellSignalStrength);
            f.setAccessible(oldVal);

            f = cls.getDeclaredField("mTimingAdvance");
            oldVal = f.isAccessible();
            f.setAccessible(true);
            tAd = f.getInt(cellSignalStrength);
            f.setAccessible(oldVal);
        } catch (Exception ignored) {

        }
        // The 17 equals 4 + 2×4 + 1 + 4, the Java sizes of the int, four shorts, byte and int that
        // follow. No try surrounds these writes, so an exception from the buffer propagates to the
        // caller instead of resetting the buffer.
        cellInfoBuffer
                .addShortToBuffer((short) 17)
                .addIntToBuffer((int) (SystemClock.elapsedRealtime() - config.vigo.playbackStartTime))
                .addShortToBuffer((short) ((signalStrength <= Short.MAX_VALUE) && (signalStrength >= Short.MIN_VALUE) ? signalStrength : -1))
                .addShortToBuffer((short) ((rsrp <= Short.MAX_VALUE) && (rsrp >= Short.MIN_VALUE) ? rsrp : Short.MAX_VALUE))
                .addShortToBuffer((short) ((rsrq <= Short.MAX_VALUE) && (rsrq >= Short.MIN_VALUE) ? rsrq : Short.MAX_VALUE))
                .addShortToBuffer((short) ((rssnr <= Short.MAX_VALUE) && (rssnr >= Short.MIN_VALUE) ? rssnr : Short.MAX_VALUE))
                .addByteToBuffer((byte) ((cqi <= Byte.MAX_VALUE) && (cqi >= Byte.MIN_VALUE) ? cqi : (byte)0xFF))
                .addIntToBuffer((int) (tAd == Integer.MAX_VALUE ? -1 : tAd));
    }
    /**
     * NR path, API 29 and up; MCC and MNC come from strings, because CellIdentityNr exposes them
     * only in that form.
     */
    void fillCellInfoNr(VigoBinaryBuffer cellInfoBuffer, CellInfoNr cellInfo) {
        if (Build.VERSION.SDK_INT < 29 ) return;
        // The casts are needed because CellInfoNr's getters are declared to return the base
        // CellIdentity and CellSignalStrength types.
        CellIdentityNr cellIdentity = (CellIdentityNr) cellInfo.getCellIdentity();
        CellSignalStrengthNr cellSignalStrength = (CellSignalStrengthNr) cellInfo.getCellSignalStrength();

        // parseCode drops leading zeros, so "001" becomes 1; a missing or non-numeric code gives
        // null.
        Integer mcc = parseCode(cellIdentity.getMccString());
        Integer mnc = parseCode(cellIdentity.getMncString());

        // The null checks must come before the writes below, because the mask expressions there
        // unbox mcc and mnc.
        if ((mcc == null) || (mnc == null) || Objects.equals(mcc, Integer.MAX_VALUE) || Objects.equals(mnc, Integer.MAX_VALUE) || (cellIdentity.getTac() == Integer.MAX_VALUE)) {
            return;
        }

        // Type byte 4, followed by masked MCC, MNC and TAC as in LTE. NCI is written as a long,
        // PCI becomes -1 outside short range, and NRARFCN is written as an int with no filtering.
        cellInfoBuffer.addByteToBuffer((byte) 4)
                .addShortToBuffer( (short) ((mcc & ~ 0xFFFF) != 0 ? -1 :mcc.shortValue() ))
                .addShortToBuffer( (short) ((mnc & ~ 0xFFFF) != 0 ? -1 : mnc.shortValue()))
                .addShortToBuffer( (short) ((cellIdentity.getTac() & ~ 0xFFFF) != 0 ? -1 : cellIdentity.getTac() ))
                .addLongToBuffer(cellIdentity.getNci())
                .addShortToBuffer( (short) ((cellIdentity.getPci() <= Short.MAX_VALUE) && (cellIdentity.getPci() >= Short.MIN_VALUE) ? cellIdentity.getPci() :(short) -1) )
                .addIntToBuffer(cellIdentity.getNrarfcn());


        // These 32767 defaults fail the strict checks below, so an unread CSI RSRP is written as
        // -1 and the other five as 32767.
        int csiRsrp = 32767,
            csiRsrq = 32767,
            csiSinr = 32767,
            ssRsrp = 32767,
            ssRsrq = 32767,
            ssSinr = 32767;
        // Same ordered reflective reads as fillCellStrengthNr; a failed lookup leaves the
        // remaining defaults and the block is still written.
        try {
            Class cls = cellSignalStrength.getClass();
            Field f ;
            boolean oldVal;

            f = cls.getDeclaredField("mCsiRsrp");
            oldVal = f.isAccessible();
            f.setAccessible(true);
            csiRsrp = f.getInt(cellSignalStrength);
            f.setAccessible(oldVal);

            f = cls.getDeclaredField("mCsiRsrq");
            oldVal = f.isAccessible();
            f.setAccessible(true);
            csiRsrq = f.getInt(cellSignalStrength);
            f.setAccessible(oldVal);

            f = cls.getDeclaredField("mCsiSinr");
            oldVal = f.isAccessible();
            f.setAccessible(true);
            csiSinr = f.getInt(cellSignalStrength);
            f.setAccessible(oldVal);
            f = cls.getDeclaredField("mSsRsrp");
            oldVal = f.isAccessible();
            f.setAccessible(true);
            ssRsrp = f.getInt(cellSignalStrength);
            f.setAccessible(oldVal);

            f = cls.getDeclaredField("mSsRsrq");
            oldVal = f.isAccessible();
            f.setAccessible(true);
            ssRsrq = f.getInt(cellSignalStrength);
            f.setAccessible(oldVal);

            f = cls.getDeclaredField("mSsSinr");
            oldVal = f.isAccessible();
            f.setAccessible(true);
            ssSinr = f.getInt(cellSignalStrength);
            f.setAccessible(oldVal);
        } catch (Exception ignored) {

        }
        // The 16 equals 4 + 6×2, the sizes of the int time offset and six shorts that follow.
        // These writes are outside any try, so exceptions reach the caller.
        cellInfoBuffer
                .addShortToBuffer((short) 16) // CellInfo header
                .addIntToBuffer((int) (SystemClock.elapsedRealtime() - config.vigo.playbackStartTime))
                .addShortToBuffer((short) ((csiRsrp < Short.MAX_VALUE) && (csiRsrp > Short.MIN_VALUE) ? csiRsrp : -1))
                .addShortToBuffer((short) ((csiRsrq < Short.MAX_VALUE) && (csiRsrq > Short.MIN_VALUE) ? csiRsrq : Short.MAX_VALUE))
                .addShortToBuffer((short) ((csiSinr < Short.MAX_VALUE) && (csiSinr > Short.MIN_VALUE) ? csiSinr : Short.MAX_VALUE))
                .addShortToBuffer((short) ((ssRsrp < Short.MAX_VALUE) && (ssRsrp > Short.MIN_VALUE) ? ssRsrp : Short.MAX_VALUE))
                .addShortToBuffer((short) ((ssRsrq < Short.MAX_VALUE) && (ssRsrq > Short.MIN_VALUE) ? ssRsrq : Short.MAX_VALUE))
                .addShortToBuffer((short) ((ssSinr < Short.MAX_VALUE) && (ssSinr > Short.MIN_VALUE) ? ssSinr : Short.MAX_VALUE));


    }

    // Parses an MCC/MNC string; null when absent or not numeric
    private static Integer parseCode(String code) {
        if (code == null) {
            return null;
        }
        try {
            // Integer.valueOf throws NumberFormatException for an empty string, non-digits or a
            // value beyond int range, and each of these becomes null below.
            return Integer.valueOf(code);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * WCDMA path, API 18 and up; it writes nothing when MCC, MNC or LAC equals Integer.MAX_VALUE.
     */
    void fillCellInfoWcdma(VigoBinaryBuffer cellInfoBuffer, CellInfoWcdma cellInfo) {
        if (Build.VERSION.SDK_INT < 18) return;
        CellIdentityWcdma cellIdentity = cellInfo.getCellIdentity();
        CellSignalStrengthWcdma cellSignalStrength = cellInfo.getCellSignalStrength();

        if ((cellIdentity.getMcc() == Integer.MAX_VALUE) || (cellIdentity.getMnc() == Integer.MAX_VALUE) || (cellIdentity.getLac() == Integer.MAX_VALUE)) {
            return;
        }

        // Type byte 2, followed by masked MCC, MNC and LAC, CID as a full int, and PSC, which
        // becomes -1 outside short range.
        cellInfoBuffer.addByteToBuffer((byte) 2)
                .addShortToBuffer( (short) ((cellIdentity.getMcc() & ~ 0xFFFF) != 0 ? -1 : cellIdentity.getMcc() ))
                .addShortToBuffer( (short) ((cellIdentity.getMnc() & ~ 0xFFFF) != 0 ? -1 : cellIdentity.getMnc() ))
                .addShortToBuffer( (short) ((cellIdentity.getLac() & ~ 0xFFFF) != 0 ? -1 : cellIdentity.getLac() ))
                .addIntToBuffer(cellIdentity.getCid())
                .addShortToBuffer( (short) ((cellIdentity.getPsc() <= Short.MAX_VALUE) && (cellIdentity.getPsc() >= Short.MIN_VALUE) ? cellIdentity.getPsc() : -1));

        //uarfcn
        if (Build.VERSION.SDK_INT>=24){
            // getUarfcn exists from API 24; -1 otherwise keeps the identity layout fixed.
            cellInfoBuffer.addIntToBuffer(cellIdentity.getUarfcn());
        }else{
            cellInfoBuffer.addIntToBuffer(-1);
        }
        //strength
        short signalStrength = -1,
                bitErrorRate = -1,
                rscp = -1,
                ecNo = -1;

            // mRssi
            //mBitErrorRate
            //mRscp
            //mEcNo
            try {
                // The signal block, header included, sits inside this try. If any lookup throws,
                // nothing follows the UARFCN, unlike LTE and GSM, which always write the block. If
                // a write throws partway, the bytes already appended stay in the buffer.
                if (Build.VERSION.SDK_INT >= 29) {
                    Class cls = cellSignalStrength.getClass();
                    Field f;
                    boolean oldVal;

                    f = cls.getDeclaredField("mRssi");
                    oldVal = f.isAccessible();
                    f.setAccessible(true);
                    signalStrength = (short) f.getInt(cellSignalStrength);
                    f.setAccessible(oldVal);

                    f = cls.getDeclaredField("mBitErrorRate");
                    oldVal = f.isAccessible();
                    f.setAccessible(true);
                    bitErrorRate = (short) f.getInt(cellSignalStrength);
                    f.setAccessible(oldVal);

                    f = cls.getDeclaredField("mRscp");
                    oldVal = f.isAccessible();
                    f.setAccessible(true);
                    rscp = (short) f.getInt(cellSignalStrength);
                    f.setAccessible(oldVal);

                    f = cls.getDeclaredField("mEcNo");
                    oldVal = f.isAccessible();
                    f.setAccessible(true);
                    ecNo = (short) f.getInt(cellSignalStrength);
                    f.setAccessible(oldVal);
                    // Header 10, then the time offset and four shorts. Because the values were
                    // cast to short on read, only exactly ±32767 or -32768 falls back, and it
                    // becomes -1.
                    cellInfoBuffer.addShortToBuffer((short)10)
                            .addIntToBuffer((int) (SystemClock.elapsedRealtime() - config.vigo.playbackStartTime))
                            .addShortToBuffer((short) ((signalStrength < Short.MAX_VALUE) && (signalStrength > Short.MIN_VALUE) ? signalStrength : -1))
                            .addShortToBuffer((short) ((bitErrorRate < Short.MAX_VALUE) && (bitErrorRate > Short.MIN_VALUE) ? bitErrorRate : -1))
                            .addShortToBuffer((short) ((rscp < Short.MAX_VALUE) && (rscp > Short.MIN_VALUE) ? rscp : -1))
                            .addShortToBuffer((short) ((ecNo < Short.MAX_VALUE) && (ecNo > Short.MIN_VALUE) ? ecNo : -1))
                    ;
                }else {
                    // Before API 29 the values are read as raw ints, so the range check sees
                    // unnarrowed values; RSCP and EcNo are not read and are written as -1.
                    Class cls = cellSignalStrength.getClass();
                    Field f;
                    boolean oldVal;
                    int rawSignalStrength,
                        rawBitErrorRate;

                    f = cls.getDeclaredField("mSignalStrength");
                    oldVal = f.isAccessible();
                    f.setAccessible(true);
                    rawSignalStrength = f.getInt(cellSignalStrength);
                    f.setAccessible(oldVal);

                    f = cls.getDeclaredField("mBitErrorRate");
                    oldVal = f.isAccessible();
                    f.setAccessible(true);
                    rawBitErrorRate = f.getInt(cellSignalStrength);
                    f.setAccessible(oldVal);

                    cellInfoBuffer.addShortToBuffer((short)10)
                            .addIntToBuffer((int) (SystemClock.elapsedRealtime() - config.vigo.playbackStartTime))
                            .addShortToBuffer((short) ((rawSignalStrength < Short.MAX_VALUE) && (rawSignalStrength > Short.MIN_VALUE) ? rawSignalStrength : -1))
                            .addShortToBuffer((short) ((rawBitErrorRate < Short.MAX_VALUE) && (rawBitErrorRate > Short.MIN_VALUE) ? rawBitErrorRate : -1))
                            .addShortToBuffer((short) -1)
                            .addShortToBuffer((short) -1);
                }
            }catch (Exception ignored){}

    }
    /**
     * GSM path, API 17 and up; it writes nothing when MCC, MNC or LAC equals Integer.MAX_VALUE.
     */
    void fillCellInfoGsm(VigoBinaryBuffer cellInfoBuffer, CellInfoGsm cellInfo) {
        if (Build.VERSION.SDK_INT < 17) return;
        CellIdentityGsm cellIdentity = cellInfo.getCellIdentity();
        CellSignalStrengthGsm cellSignalStrength = cellInfo.getCellSignalStrength();

        if ((cellIdentity.getMcc() == Integer.MAX_VALUE) || (cellIdentity.getMnc() == Integer.MAX_VALUE) || (cellIdentity.getLac() == Integer.MAX_VALUE)) {
            return;
        }

        // The GSM identity has no PSC or PCI field, so ARFCN follows CID directly.
        cellInfoBuffer
                .addByteToBuffer((byte) 1)
                .addShortToBuffer((short) ((cellIdentity.getMcc() & ~ 0xFFFF) != 0 ? -1 : cellIdentity.getMcc() ))
                .addShortToBuffer((short) ((cellIdentity.getMnc() & ~ 0xFFFF) != 0 ? -1 : cellIdentity.getMnc() ))
                .addShortToBuffer((short) ((cellIdentity.getLac() & ~ 0xFFFF) != 0 ? -1 : cellIdentity.getLac() ))
                .addIntToBuffer(cellIdentity.getCid())
            ;
        // arfcn
        if (Build.VERSION.SDK_INT>=24){
            cellInfoBuffer.addIntToBuffer(cellIdentity.getArfcn());
        }else{
            cellInfoBuffer.addIntToBuffer(-1);
        }
        //strength
        int signalStrength = -1,
            bitErrorRate = -1;
        try {
            Class cls = cellSignalStrength.getClass();
            Field f;
            boolean oldVal;

            // The field name is chosen by API level: mRssi from 29, mSignalStrength before.
            f = cls.getDeclaredField(Build.VERSION.SDK_INT >= 29 ? "mRssi" : "mSignalStrength");
            oldVal = f.isAccessible();
            f.setAccessible(true);
            signalStrength = f.getInt(cellSignalStrength);
            f.setAccessible(oldVal);

            f = cls.getDeclaredField("mBitErrorRate");
            oldVal = f.isAccessible();
            f.setAccessible(true);
            bitErrorRate = f.getInt(cellSignalStrength);
            f.setAccessible(oldVal);

        } catch (Exception ignored) {

        }

        // The 8 equals 4 + 2 + 2. The bounds are inclusive, so the -1 defaults from a failed
        // lookup pass through unchanged.
        cellInfoBuffer.addShortToBuffer((short) 8)
                .addIntToBuffer((int) (SystemClock.elapsedRealtime() - config.vigo.playbackStartTime))
                .addShortToBuffer((short) ((signalStrength <= Short.MAX_VALUE) && (signalStrength >= Short.MIN_VALUE) ? signalStrength : -1))
                .addShortToBuffer((short) ((bitErrorRate <= Short.MAX_VALUE) && (bitErrorRate >= Short.MIN_VALUE) ? bitErrorRate : -1))
                ;

    }

    /**
     * Writes identity fields from a prepared holder, with the layout chosen by type. Below API 18
     * it returns before anything is written, including the length update. A type other than 1–4
     * appends nothing but still reaches updateLength.
     */
    void fillRegisteredCellInfo(VigoBinaryBuffer cellInfoBuffer, VigoRegisteredCellHolder cellInfo) {
        if (Build.VERSION.SDK_INT < 18) return;
        // The type codes match those of the fillCellInfo methods: 1 GSM-style with no PSC, 2 with
        // PSC, 3 with PSC and bandwidth, 4 with a long cell ID.
        switch (cellInfo.type) {
            case 1:
                // The mask rule maps any value outside 0..65535 to -1; cellId is cast to int and
                // rfcn is written unchecked.
                cellInfoBuffer.addByteToBuffer((byte) 1)
                        .addShortToBuffer((short)((cellInfo.mcc & ~0xFFFF)!=0?-1:(short)cellInfo.mcc))
                        .addShortToBuffer( (short) ((cellInfo.mnc & ~ 0xFFFF) != 0 ? -1 : (short) cellInfo.mnc ) )
                        .addShortToBuffer( (short) ((cellInfo.area & ~ 0xFFFF) != 0 ? -1 : (short) cellInfo.area ))
                        .addIntToBuffer((int) cellInfo.cellId )
                        .addIntToBuffer(cellInfo.rfcn);
                // The held signal list is appended right after the identity fields, with no header
                // added here.
                cellInfoBuffer.addBuffer(cellInfo.signalList);
                break;
            case 2:
                // pscPci is masked to its low 16 bits rather than range-checked, so 70000 is
                // written as 4464 instead of -1.
                cellInfoBuffer.addByteToBuffer((byte) 2)
                        .addShortToBuffer( (short) ((cellInfo.mcc & ~ 0xFFFF) != 0 ?  -1 : (short) cellInfo.mcc))
                        .addShortToBuffer( (short) ((cellInfo.mnc & ~ 0xFFFF) != 0 ?  -1 : (short) cellInfo.mnc))
                        .addShortToBuffer( (short) ((cellInfo.area & ~ 0xFFFF) != 0 ?  -1 : (short) cellInfo.area))
                        .addIntToBuffer((int) cellInfo.cellId)
                        .addShortToBuffer((short) (cellInfo.pscPci & 0xFFFF))
                        .addIntToBuffer(cellInfo.rfcn);

                cellInfoBuffer.addBuffer(cellInfo.signalList);
                break;
            case 3:
                // Same as case 2 plus a trailing bandwidth int after rfcn.
                cellInfoBuffer.addByteToBuffer((byte) 3)
                        .addShortToBuffer((short) ((cellInfo.mcc & ~ 0xFFFF) != 0 ?  -1 : (short) cellInfo.mcc) )
                        .addShortToBuffer((short)((cellInfo.mnc & ~ 0xFFFF) != 0 ? -1 : (short) cellInfo.mnc) )
                        .addShortToBuffer((short)((cellInfo.area & ~ 0xFFFF) != 0 ? -1 : (short) cellInfo.area) )
                        .addIntToBuffer((int) cellInfo.cellId)
                        .addShortToBuffer((short)(cellInfo.pscPci & 0xFFFF))
                        .addIntToBuffer(cellInfo.rfcn)
                        .addIntToBuffer(cellInfo.bandwidth);

                cellInfoBuffer.addBuffer(cellInfo.signalList);
                break;
            case 4:
                // cellId is written as a long here, and pscPci is cast straight to short, so
                // values outside short range wrap.
                cellInfoBuffer.addByteToBuffer((byte) 4)
                        .addShortToBuffer((short)((cellInfo.mcc & ~0xFFFF)!=0?-1:(short) cellInfo.mcc))
                        .addShortToBuffer((short)((cellInfo.mnc & ~0xFFFF)!=0?-1:(short) cellInfo.mnc))
                        .addShortToBuffer((short)((cellInfo.area & ~0xFFFF)!=0?-1:(short) cellInfo.area))
                        .addLongToBuffer(cellInfo.cellId)
                        .addShortToBuffer((short) cellInfo.pscPci)
                        .addIntToBuffer(cellInfo.rfcn);
                cellInfoBuffer.addBuffer(cellInfo.signalList);
                break;
        }
        // Runs after the switch, so it applies to whichever layout and signal list were appended
        // above.
        cellInfoBuffer.updateLength();
    }

}
