/*
 * Checks how cell data is written in binary form. An LTE cell is written as its identity fields
 * and then its signal fields. The registered-cell handler keeps a single current cell, and a new
 * update replaces it. The registered cell's identity is written the same way, and an MCC too big
 * for its field is written as -1. Every check reads the written bytes back with a ByteBuffer,
 * which reads big-endian by default.
 */
package vigo.sdk;

import static org.junit.Assert.assertEquals;

import android.telephony.CellInfoLte;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VigoCellInfoExtractorTest {

    @Before
    public void setUp() {
        // config.vigo is static, so it is only created when still null and then shared by all
        // tests in the run.
        if (config.vigo == null) {
            config.vigo = new Vigo(RuntimeEnvironment.getApplication(), false);
        }
    }

    /**
     * Builds a registered LTE cell with a fixed identity of MCC "250", MNC "01", TAC 7001, PCI
     * 301, EARFCN 1602 and bandwidth 20000. Only the cell id and RSRP vary.
     */
    private static CellInfoLte lte(int ci, int rsrp) {
        return CellInfoLteBuilder.newBuilder()
                .setRegistered(true)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder()
                        .setMcc("250").setMnc("01").setTac(7001).setCi(ci).setPci(301).setEarfcn(1602).setBandwidth(20000)
                        .build())
                .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder()
                        .setRssi(-60).setRsrp(rsrp).setRsrq(-10).setRssnr(50).setCqi(9).setTimingAdvance(3).build())
                .build();
    }

    @Test
    public void lteCellIsWrittenAsItsIdentityThenItsSignal() {
        VigoBinaryBuffer buffer = VigoBinaryBuffer.getObject();
        new VigoCellInfoExtractor().fillCellInfoLte(buffer, lte(123456, -95));
        ByteBuffer bytes = ByteBuffer.wrap(buffer.toByteArray());
        // The first byte is the cell type, 3 for LTE, as in the registered holder below.
        assertEquals(3, bytes.get());
        assertEquals(250, bytes.getShort());
        // The MNC string "01" is written as the number 1.
        assertEquals(1, bytes.getShort());
        assertEquals(7001, bytes.getShort());
        assertEquals(123456, bytes.getInt());
        assertEquals(301, bytes.getShort());
        assertEquals(1602, bytes.getInt());
        assertEquals(20000, bytes.getInt());
        assertEquals(17, bytes.getShort());
        // This value and the one after it are read only to skip past them.
        bytes.getInt(); // time since the playback start
        bytes.getShort(); // signal strength
        assertEquals(-95, bytes.getShort());
        assertEquals(-10, bytes.getShort());
        bytes.getShort(); // signal to noise
        assertEquals(9, bytes.get());
        assertEquals(3, bytes.getInt());
        buffer.returnObject();
    }

    @Test
    public void registeredCellIsReportedOnceAndAgainOnlyWhenItChanges() {
        VigoCellUpdateHandler handler = new VigoCellUpdateHandler();
        // Clears the shared instance's cell state, so that cells from earlier tests are not
        // counted.
        config.vigo.cellUpdateHandler.reset();
        handler.onRegisteredCellInfoUpdate(Arrays.asList(lte(1, -90)));
        List<VigoRegisteredCellHolder> cells = handler.getRegisteredCells();
        assertEquals(1, cells.size());
        assertEquals(1, cells.get(0).cellId);
        assertEquals(3, cells.get(0).type);

        // A different cell replaces the first one rather than being added, so the list still holds
        // one cell, now with id 2.
        handler.onRegisteredCellInfoUpdate(Arrays.asList(lte(2, -80)));
        cells = handler.getRegisteredCells();
        assertEquals(1, cells.size());
        assertEquals(2, cells.get(0).cellId);

        // The registered cell as sent: identity with the MCC that fits and its signal series.
        VigoBinaryBuffer buffer = VigoBinaryBuffer.getObject();
        new VigoCellInfoExtractor().fillRegisteredCellInfo(buffer, cells.get(0));
        ByteBuffer bytes = ByteBuffer.wrap(buffer.toByteArray());
        assertEquals(3, bytes.get());
        assertEquals(250, bytes.getShort());
        assertEquals(1, bytes.getShort());
        assertEquals(7001, bytes.getShort());
        assertEquals(2, bytes.getInt());

        VigoRegisteredCellHolder tooBig = new VigoRegisteredCellHolder();
        tooBig.type = 1;
        // 70000 is too big for a 16-bit field (the unsigned maximum is 65535), so the MCC is
        // expected as -1, while MNC 2 still fits and is written as is.
        tooBig.mcc = 70000;
        tooBig.mnc = 2;
        tooBig.area = 3;
        tooBig.cellId = 4;
        tooBig.rfcn = 5;
        VigoBinaryBuffer other = VigoBinaryBuffer.getObject();
        new VigoCellInfoExtractor().fillRegisteredCellInfo(other, tooBig);
        ByteBuffer gsm = ByteBuffer.wrap(other.toByteArray());
        // Type 1 comes first, as it did with type 3 for LTE.
        assertEquals(1, gsm.get());
        assertEquals(-1, gsm.getShort());
        assertEquals(2, gsm.getShort());
    }
}
