/*
 * Checks three parts of the UHF library on their own: the hex string helpers on UHFReader and
 * HexUtil, the mapping from UHFReader region codes to URF520 frequency regions, and Parcel round
 * trips of TagInfo and UHFModuleInfo. Each test builds its own inputs, so the tests share no state
 * and can run in any order.
 */
package com.elmeno.uhf.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.elmeno.uhf.lib.adapters.UHFConfigInfo;
import com.elmeno.uhf.lib.adapters.newland.Mapper;
import com.elmeno.uhf.lib.adapters.newland.urf520.URF520CMDs.FreqRegion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class UHFReaderTest {

    @Test
    public void hexBothWays() {
        byte[] b = {0x00, 0x1A, (byte) 0xFF};
        assertEquals("001AFF", UHFReader.bytes_Hexstr(b));
        assertArrayEquals(b, UHFReader.Str2Hex("001aff"));
        // Str2Hex returns null rather than a partial array: "123" has an odd digit count and
        // "12G4" holds a non-hex digit.
        assertNull(UHFReader.Str2Hex("123"));
        assertNull(UHFReader.Str2Hex("12G4"));
        assertNull(HexUtil.hex2byte(""));
        assertEquals("", HexUtil.bytesToHexString(null));
        // stringToHex turns each character's code into two hex digits, so '2' gives "32" and 'B'
        // gives "42".
        assertEquals("3233324241443136", HexUtil.stringToHex("232BAD16"));
        // parseSignedHex reads the value as two's complement within the given mask: 0xFF under 255
        // is -1, 0x7F stays 127, and 0xC000 under 65535 is 49152 - 65536 = -16384.
        assertEquals(-1, HexUtil.parseSignedHex("FF", 255));
        assertEquals(127, HexUtil.parseSignedHex("7F", 255));
        assertEquals(-16384, HexUtil.parseSignedHex("C000", 65535));
    }

    @Test
    public void regionsMapToUrf520() {
        // the region codes the URF520 mapping and the BLE module's replies use
        assertEquals(FreqRegion.NorthAmerica, Mapper.URF520.mapFreqRegion(UHFReader.Region_Conf.RG_NA.value()));
        assertEquals(FreqRegion.China_H, Mapper.URF520.mapFreqRegion(UHFReader.Region_Conf.RG_PRC.value()));
        assertEquals(FreqRegion.Europe, Mapper.URF520.mapFreqRegion(UHFReader.Region_Conf.RG_EU3.value()));
        assertEquals(FreqRegion.China_L, Mapper.URF520.mapFreqRegion(UHFReader.Region_Conf.RG_PRC2.value()));
        assertEquals(FreqRegion.ALL, Mapper.URF520.mapFreqRegion(UHFReader.Region_Conf.RG_OPEN.value()));
    }

    @Test
    public void throughParcel() throws Exception {
        TagInfo tag = new TagInfo((byte) 1, 915250, 7, (short) 2, new byte[]{1, 2}, new byte[2], (short) 4,
                new byte[]{0x20, 0}, new byte[]{9, 9}, new byte[]{0x30, 0x31, 0x32, 0x33}, 3,
                TagInfo.SL_TagProtocol.SL_TAG_PROTOCOL_GEN2, 5, -60);
        Parcel p = Parcel.obtain();
        p.writeTypedArray(new TagInfo[]{tag}, 0);
        // Rewinding to position 0 is required before reading, or createTypedArray would start
        // after the written data.
        p.setDataPosition(0);
        TagInfo back = p.createTypedArray(TagInfo.CREATOR)[0];
        assertArrayEquals(tag.EpcId, back.EpcId);
        assertArrayEquals(tag.EmbededData, back.EmbededData);
        assertEquals(TagInfo.SL_TagProtocol.SL_TAG_PROTOCOL_GEN2, back.protocol);
        assertEquals(-60, back.RSSI);
        assertEquals(915250, back.Frequency);
        // as the reader fills them: a 12-byte EPC in a 62-byte array, 2 bytes of data in 128
        tag = new TagInfo((byte) 1, 0, 0, (short) 2, new byte[128], new byte[2], (short) 12,
                new byte[2], new byte[2], new byte[62], 0, TagInfo.SL_TagProtocol.SL_TAG_PROTOCOL_GEN2, 1, -50);
        // Setting the last byte inside the 12-byte EPC checks that the EPC bytes themselves
        // survive the parcel, not only the length field.
        tag.EpcId[11] = 0x33;
        p = Parcel.obtain();
        p.writeTypedArray(new TagInfo[]{tag}, 0);
        p.setDataPosition(0);
        back = p.createTypedArray(TagInfo.CREATOR)[0];
        assertEquals(12, back.Epclen);
        assertEquals(0x33, back.EpcId[11]);

        File xml = File.createTempFile("uhf_module_config", ".xml");
        try (FileWriter w = new FileWriter(xml)) {
            w.write("<modules><module><module_map>UR90:SLR1200,UR90_V2.0:SIM7100</module_map><package>p</package>"
                    + "<read_lock_action>r</read_lock_action><settings_action>s</settings_action><service_action>v</service_action>"
                    + "<power_driver>d</power_driver><serial_path>/dev/ttyS1</serial_path></module></modules>");
        }
        // module_map holds comma-separated key:value pairs; the lookup of "UR90_V2.0" below checks
        // that the second pair survives both parsing and parceling.
        UHFModuleInfo info = new UHFModuleInfo(UHFConfigInfo.parseUHFModuleInfo(xml.getPath()).get(0));
        // The XML has no module type element, so it is set by hand to cover that field in the
        // parcel check.
        info.moduleType = "UR90";
        p = Parcel.obtain();
        p.writeParcelable(info, 0);
        p.setDataPosition(0);
        // readParcelable needs a class loader that can find UHFModuleInfo in order to rebuild it.
        UHFModuleInfo infoBack = p.readParcelable(UHFModuleInfo.class.getClassLoader());
        assertEquals("UR90", infoBack.moduleType);
        assertEquals("SIM7100", infoBack.getModuleMap().get("UR90_V2.0"));
        assertEquals("/dev/ttyS1", infoBack.serial_path);
        xml.delete();
    }
}
