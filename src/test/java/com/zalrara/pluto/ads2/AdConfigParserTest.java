/*
 * Tests the static parsers of AdConfigParser, whose results stay in static maps across calls. In
 * the key/value formats entries are split on "##" and each key from its value on "#". A later
 * entry with the same key wins, an entry without a value is skipped, and each parse replaces the
 * whole map.
 */
package com.zalrara.pluto.ads2;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdConfigParserTest {

    @Test public void keyValueFormatsSkipAnEntryWithNoValue() {
        // "1,2#a,b" gives both a and b the value ["1","2"], and "4#c" then overrides "3#c".
        AdConfigParser.parsePlacementGroups("1,2#a,b##3#c##4#c");
        assertArrayEquals(new String[] {"1", "2"}, AdConfigParser.placementGroups.get("b"));
        assertArrayEquals(new String[] {"4"}, AdConfigParser.placementGroups.get("c"));
        // A malformed entry drops the groups, and the next config loads them again.
        AdConfigParser.parsePlacementGroups("1#a##broken");
        assertTrue(AdConfigParser.placementGroups.isEmpty());
        AdConfigParser.parsePlacementGroups("3#c");
        assertArrayEquals(new String[] {"3"}, AdConfigParser.placementGroups.get("c"));

        // "a#b#c" keeps b and ignores c, d ends as 2, and both "e" and "f#" with its empty value
        // are skipped.
        AdConfigParser.parseConfigValues("a#b#c##d#1##d#2##e##f#");
        assertEquals(Map.of("a", "b", "d", "2"), AdConfigParser.configValues);
        AdConfigParser.parseConfigValues("e##f#3");
        assertEquals(Map.of("f", "3"), AdConfigParser.configValues);
        AdConfigParser.parseConfigValues("");
        assertTrue(AdConfigParser.configValues.isEmpty());

        // A value that is not a number takes defaultPriority, and the entry with no value is
        // skipped.
        AdConfigParser.parsePriorities("a#5##b#x##c##d#2");
        assertEquals(Map.of("a", 5, "b", AdConfigParser.defaultPriority, "d", 2), AdConfigParser.priorities);
        // In limits a value that is not a number becomes 3.
        AdConfigParser.parseLimits("a#7##b#x##c##d#2");
        assertEquals(Map.of("a", 7, "b", 3, "d", 2), AdConfigParser.limits);
    }

    @Test public void groupedAdsSplitGroupsThenItemsThenTitleAndDescription() {
        // Groups are split on "###", a group's name from its items on "##", items on "," and title
        // from description on "#". "x#y#z" has three parts and gets no title, and "broken" has no
        // "##", so it is dropped while g3 is still read.
        AdConfigParser.parseGroupedAds("g1##t1#d1,t2,x#y#z###g2##t3###broken###g3##t4");
        List<AdNotifier> g1 = AdConfigParser.groupedAds.get("g1");
        assertEquals(3, g1.size());
        assertEquals("t1", g1.get(0).getTitle());
        assertEquals("d1", g1.get(0).getDescription());
        assertEquals("t2", g1.get(1).getTitle());
        assertNull(g1.get(1).getDescription());
        assertNull(g1.get(2).getTitle());
        assertEquals("t3", AdConfigParser.groupedAds.get("g2").get(0).getTitle());
        assertEquals("t4", AdConfigParser.groupedAds.get("g3").get(0).getTitle());
        assertEquals(3, AdConfigParser.groupedAds.size());
    }
}
