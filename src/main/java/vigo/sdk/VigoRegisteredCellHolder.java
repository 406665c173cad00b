/*
 * Tracks the serving cell the device is registered on, keeping its identity fields and a buffer of
 * encoded signal-strength samples. handover copies the identity out of a GSM, WCDMA, LTE or NR (Q
 * and later) CellInfo and then calls appendSignal to record a first sample. Later readings for the
 * same cell go through appendSignal, and hasChanged compares a new CellInfo with the stored
 * identity to decide when another handover is due. asInactive and asActive take a snapshot of the
 * holder, give the current signal buffer to that snapshot and start this holder on a fresh buffer.
 */
package vigo.sdk;

import android.os.Build;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthWcdma;

class VigoRegisteredCellHolder {
    /**
     * Type code set by handover: 1 GSM, 2 WCDMA, 3 LTE, 4 NR; it stays -1 until the first
     * handover.
     */
    byte type = -1;
    int mcc = -1;
    int mnc = -1;
    /**
     * Holds the LAC for GSM and WCDMA and the TAC for LTE and NR.
     */
    int area = -1;
    long cellId = -1;
    /**
     * Channel number: ARFCN, UARFCN, EARFCN or NR-ARFCN depending on type; for GSM, WCDMA and LTE
     * it is only read on API N and later.
     */
    int rfcn = -1;
    /**
     * PSC for WCDMA and PCI for LTE and NR, cast down to short; handover never sets it for GSM.
     */
    short pscPci = -1;
    int bandwidth = -1;
    /**
     * Encoded signal samples; appendSignal creates it with tag 0 on first use, and
     * asInactive/asActive swap in a new one.
     */
    VigoBinaryBuffer signalList = null;
    boolean isActive = true;

    /**
     * Caps how many samples are appended; handover resets it, and so does the first creation of
     * the buffer.
     */
    private int signals = 0;
    /**
     * Last reading written; appendSignal skips a reading equal to it, so repeated identical
     * readings add nothing.
     */
    private CellSignalStrength lastSignalStrenth;

    // Check if the given CellInfo describes a different cell than this holder
    // Be careful: doesn't check active status
    boolean hasChanged(CellInfo info) {
        // A CellInfo of any other kind, such as NR below API Q, leaves this false and is never
        // reported as a change.
        boolean hasChanged = false;

        if (info instanceof CellInfoGsm) {
            CellIdentityGsm cellIdentityGsm = ((CellInfoGsm) info).getCellIdentity();
            // The type code is checked first, so a GSM cell whose numbers match a stored LTE cell
            // still counts as changed.
            if (type != 1
                    || cellIdentityGsm.getMcc() != mcc
                    || cellIdentityGsm.getMnc() != mnc
                    || cellIdentityGsm.getLac() != area
                    || cellIdentityGsm.getCid() != cellId) {
                hasChanged = true;
            }
        } else if (info instanceof CellInfoWcdma) {
            CellIdentityWcdma cellIdentityWcdma = ((CellInfoWcdma) info).getCellIdentity();
            if (type != 2
                    || cellIdentityWcdma.getMcc() != mcc
                    || cellIdentityWcdma.getMnc() != mnc
                    || cellIdentityWcdma.getLac() != area
                    || cellIdentityWcdma.getCid() != cellId) {
                hasChanged = true;
            }
        } else if (info instanceof CellInfoLte) {
            CellIdentityLte cellIdentityLte = ((CellInfoLte) info).getCellIdentity();
            if (type != 3
                    || cellIdentityLte.getMcc() != mcc
                    || cellIdentityLte.getMnc() != mnc
                    || cellIdentityLte.getTac() != area
                    || cellIdentityLte.getCi() != cellId) {
                hasChanged = true;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && info instanceof CellInfoNr) {
            CellIdentityNr cellIdentityNr = (CellIdentityNr) ((CellInfoNr) info).getCellIdentity();
            // NR gives MCC and MNC only as strings, parsed here before comparing; a missing or
            // non-numeric string makes Integer.valueOf throw NumberFormatException.
            if (type != 4
                    || Integer.valueOf(cellIdentityNr.getMccString()) != mcc
                    || Integer.valueOf(cellIdentityNr.getMncString()) != mnc
                    || cellIdentityNr.getTac() != area
                    || cellIdentityNr.getNci() != cellId) {
                hasChanged = true;
            }
        }

        return hasChanged;
    }

    /**
     * Appends one encoded reading of info to signalList using the extractor for the stored type,
     * so info must be the same kind as the cell set by the last handover; below API 18 nothing
     * happens.
     */
    void appendSignal(CellInfo info) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) return;

        // Init buffer
        if (signalList == null) {
            // The first call creates the buffer and zeroes the counter; once signals reaches 10,
            // readings are dropped until handover resets it.
            signalList = VigoBinaryBuffer.getObject();
            signalList.setTag((short) 0);
            signals = 0;
        } else if (signals == 10) return;
        else signals++;

        switch (type) {
            case 1:
                CellInfoGsm cellInfoGsm = (CellInfoGsm) info;
                // lastSignalStrenth is null at first, so the first reading after creation is
                // always written.
                if (!cellInfoGsm.getCellSignalStrength().equals(lastSignalStrenth)) {
                    signals++;
                    lastSignalStrenth = cellInfoGsm.getCellSignalStrength();
                    config.vigo.vigoCellInfoExtractor.fillCellStrengthGsm((CellSignalStrengthGsm) lastSignalStrenth, signalList, false);
                }
                break;
            case 2:
                CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) info;
                if (!cellInfoWcdma.getCellSignalStrength().equals(lastSignalStrenth)) {
                    signals++;
                    lastSignalStrenth = cellInfoWcdma.getCellSignalStrength();
                    config.vigo.vigoCellInfoExtractor.fillCellStrengthWcdma((CellSignalStrengthWcdma) lastSignalStrenth, signalList, false);
                }
                break;
            case 3:
                CellInfoLte cellInfoLte = (CellInfoLte) info;
                if (!cellInfoLte.getCellSignalStrength().equals(lastSignalStrenth)) {
                    signals++;
                    lastSignalStrenth = cellInfoLte.getCellSignalStrength();
                    config.vigo.vigoCellInfoExtractor.fillCellStrengthLte((CellSignalStrengthLte) lastSignalStrenth, signalList, false);
                }
                break;
            case 4:
                // handover sets type 4 only on API Q and later, so this guard matches that path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    CellInfoNr cellInfoNr = (CellInfoNr) info;
                    if (!cellInfoNr.getCellSignalStrength().equals(lastSignalStrenth)) {
                        signals++;
                        lastSignalStrenth = cellInfoNr.getCellSignalStrength();
                        config.vigo.vigoCellInfoExtractor.fillCellStrengthNr((CellSignalStrengthNr) lastSignalStrenth, signalList, false);
                    }
                    break;
                }
        }

        // The length is refreshed even when no sample was written.
        signalList.updateLength();
    }

    /**
     * Points the holder at the cell in info: clears earlier samples, overwrites the identity
     * fields for the matched type and records a first sample; null info or an API below 18 leaves
     * the holder untouched.
     */
    void handover(CellInfo info) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            return;
        if(info==null)
            return;


        // The buffer is reset and reused rather than replaced; lastSignalStrenth is kept, so a
        // first reading equal to the old cell's last one is not written.
        if (signalList != null) {
            signalList.reset();
            signals = 0;
        }

        if (info instanceof CellInfoGsm) {
            CellIdentityGsm cellIdentityGsm = ((CellInfoGsm) info).getCellIdentity();

            type = 1;
            mcc = cellIdentityGsm.getMcc();
            mnc = cellIdentityGsm.getMnc();
            area = cellIdentityGsm.getLac();
            cellId = cellIdentityGsm.getCid();
            // Channel numbers are read only on API N and later; older devices keep whatever rfcn
            // held before.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                rfcn = cellIdentityGsm.getArfcn();
            }

            appendSignal(info);

        } else if (info instanceof CellInfoWcdma) {

            CellIdentityWcdma cellIdentityWcdma = ((CellInfoWcdma) info).getCellIdentity();

            type = 2;
            mcc = cellIdentityWcdma.getMcc();
            mnc = cellIdentityWcdma.getMnc();
            area = cellIdentityWcdma.getLac();
            cellId = cellIdentityWcdma.getCid();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                rfcn = cellIdentityWcdma.getUarfcn();
                pscPci = (short) cellIdentityWcdma.getPsc();
            }

            appendSignal(info);

        } else if (info instanceof CellInfoLte) {
            CellIdentityLte cellIdentityLte = ((CellInfoLte) info).getCellIdentity();

            type = 3;
            mcc = cellIdentityLte.getMcc();
            mnc = cellIdentityLte.getMnc();
            area = cellIdentityLte.getTac();
            cellId = cellIdentityLte.getCi();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                rfcn = cellIdentityLte.getEarfcn();
                pscPci = (short) cellIdentityLte.getPci();
                // Bandwidth is read only on API P and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    bandwidth = cellIdentityLte.getBandwidth();
                }
            }

            appendSignal(info);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && info instanceof CellInfoNr) {
            CellIdentityNr cellIdentityNr = (CellIdentityNr) ((CellInfoNr) info).getCellIdentity();

            type = 4;
            // Same string-to-int parsing as in hasChanged, with the same NumberFormatException on
            // a missing or non-numeric value.
            mcc = Integer.valueOf(cellIdentityNr.getMccString());
            mnc = Integer.valueOf(cellIdentityNr.getMncString());
            area = cellIdentityNr.getTac();
            cellId = cellIdentityNr.getNci();
            rfcn = cellIdentityNr.getNrarfcn();
            pscPci = (short) cellIdentityNr.getPci();

            appendSignal(info);
        }
    }

    /**
     * Returns a copy marked inactive that takes over the current signal buffer, while this holder
     * goes on with a new empty buffer tagged 0; signals and lastSignalStrenth are not copied, and
     * signalList must be non-null or updateLength throws NullPointerException.
     */
    public VigoRegisteredCellHolder asInactive() {
        final VigoRegisteredCellHolder ret = new VigoRegisteredCellHolder();
        ret.type = this.type;
        ret.mcc = this.mcc;
        ret.mnc = this.mnc;
        ret.area = this.area;
        ret.cellId = this.cellId;
        ret.rfcn = this.rfcn;
        ret.pscPci = this.pscPci;
        ret.bandwidth = this.bandwidth;
        ret.signalList = this.signalList;
        ret.signalList.updateLength();
        ret.isActive = false;

        // This holder's signals counter is not reset here, so the 10-sample cap from earlier
        // samples carries over to the new buffer.
        this.signalList = VigoBinaryBuffer.getObject();
        this.signalList.setTag((short) 0);
        return ret;
    }

    /**
     * Same as asInactive, but the returned copy is marked active.
     */
    public VigoRegisteredCellHolder asActive() {
        final VigoRegisteredCellHolder ret = new VigoRegisteredCellHolder();
        ret.type = this.type;
        ret.mcc = this.mcc;
        ret.mnc = this.mnc;
        ret.area = this.area;
        ret.cellId = this.cellId;
        ret.rfcn = this.rfcn;
        ret.pscPci = this.pscPci;
        ret.bandwidth = this.bandwidth;
        ret.signalList = this.signalList;
        ret.signalList.updateLength();
        ret.isActive = true;

        this.signalList = VigoBinaryBuffer.getObject();
        this.signalList.setTag((short) 0);
        return ret;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("VigoRegisteredCellHolder{");
        sb.append("type=").append(type);
        sb.append(", mcc=").append(mcc);
        sb.append(", mnc=").append(mnc);
        sb.append(", area=").append(area);
        sb.append(", cellId=").append(cellId);
        sb.append(", rfcn=").append(rfcn);
        sb.append(", pscPci=").append(pscPci);
        sb.append(", bandwidth=").append(bandwidth);
        sb.append(", isActive=").append(isActive);
        // Appends the buffer's own toString, or "null" when no buffer exists.
        sb.append(", signalList=").append(signalList);
        sb.append('}');
        return sb.toString();
    }
}
