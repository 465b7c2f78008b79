/*
 * Robolectric tests that check Utility's date and time helpers and its per-user configuration and
 * image storage against the Robolectric application context. The first test compares fixed input
 * strings with the output it expects. The second writes ConfigBean rows through ConfigHelper and
 * reads them back through Utility, so its assertions depend on the adds coming first. It then
 * saves two bitmaps and lists their paths back.
 */
package com.eldator.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.eldator.constants.Constants;
import com.eldator.notifications.helpers.DateTimeHelpersKt;
import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.topschool.configuration.ConfigHelper;
import com.eldator.topschool.gallery.GalleryNameBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    @Test
    public void datesAndTimesReadTheFormsTheirCallersWrite() throws Exception {
        // The expected pair turns the PM hour into 24-hour form, 3 PM giving 15, and keeps the
        // minutes unpadded as 5.
        assertArrayEquals(new String[]{"15", "5"}, Utility.getTimeSplitArray("3:5:PM"));
        assertArrayEquals(new String[]{"9", "7"}, Utility.getTimeSpecificArray("9:7 AM"));
        // The current time is not fixed, so only the two-part shape is checked; this ties
        // getCurruntTime's output to the form getTimeSpecificArray reads.
        assertEquals(2, Utility.getTimeSpecificArray(Utility.getCurruntTime()).length);
        assertEquals("17-04-2011", Utility.changeDateFormat("2011-04-17"));
        assertEquals("Mar 5, 24 03:07 PM", Utility.getNotesDateAndTimeformat("5-3-2024 3:7 PM"));
        // a notification time in patternMmmDYyHhMm, which mapBeanToModel reads
        assertEquals("Jun 2, 25 02:05 PM", DateTimeHelpersKt.localDateFormat("2025-06-02 14:05"));
    }

    @Test
    public void configIsUpsertedAndReadPerUser() {
        Context ctx = RuntimeEnvironment.getApplication();
        ConfigHelper helper = new ConfigHelper(ctx);
        // This is checked before any configuration is added, because the SERVER_URL row added
        // below changes what getServerUrl returns.
        assertEquals("https://api.schoolportal.example/", Utility.getServerUrl(ctx));
        helper.addConfiguration(bean("101_" + Constants.SCHOOL_ID, "6"));
        // A second add for the same property must replace the first rather than add a row: one row
        // remains and the value read back is 7.
        helper.addConfiguration(bean("101_" + Constants.SCHOOL_ID, "7"));
        helper.addConfiguration(bean("101_" + Constants.SCHOOL_URL_KEY_INFO, "greenvalley"));
        helper.addConfiguration(bean(Constants.SERVER_URL, "http://127.0.0.1:1/"));
        assertEquals(1, helper.fetchAllRecordsFromPropertType("101_" + Constants.SCHOOL_ID).size());
        assertEquals("7", Utility.getSchoolIdDetails(ctx, "101"));
        // A user with no school id row is expected to give an empty string, not null.
        assertEquals("", Utility.getSchoolIdDetails(ctx, "102"));
        assertEquals("https://greenvalley.schoolportal.example/", Utility.createDynamicURL(ctx, "101"));
        assertEquals("http://127.0.0.1:1/", Utility.getServerUrl(ctx));

        // saved gallery images are found again in name order
        for (String name : new String[]{"b", "a"}) {
            GalleryNameBean image = new GalleryNameBean();
            image.setNameOfImage(name);
            image.setImageBitmap(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
            Utility.saveAllImagesInSdCard(ctx, image, "101", "Annual Day");
        }
        // Three paths are asked for while only two images exist. The array still has length 3 with
        // the spare slot null, and a.png comes first even though b was saved first.
        String[] paths = Utility.getSDCardImagesUrl(ctx, "101", 3, "Annual Day");
        assertTrue(paths[0].endsWith("/101/Annual Day/a.png") && paths[1].endsWith("/b.png"));
        assertNull(paths[2]);
    }

    /**
     * The property name is also used as the property type, which is the key
     * fetchAllRecordsFromPropertType looks up by in the assertion above.
     */
    static ConfigBean bean(String property, String value) {
        ConfigBean bean = new ConfigBean();
        bean.setProperty(property);
        bean.setValue(value);
        bean.setPropertyType(property);
        return bean;
    }
}
