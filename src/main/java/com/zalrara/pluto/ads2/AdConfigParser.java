/*
 * Parses ad settings delivered as delimited strings into static maps shared across the process.
 * Each parse method clears its map first, so every call replaces the previous result, and an empty
 * or null string leaves the map empty. Entries are split on '##', groups in parseGroupedAds on
 * '###', and parts on '#'. Entries that fail a length check are skipped. Any other exception stops
 * parsing and keeps what was read so far, except in parsePlacementGroups, which clears its map.
 * The maps are public and mutable, so callers read and may change them directly.
 */
package com.zalrara.pluto.ads2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdConfigParser
{
    /**
     * Maps each key from the second part of an entry to the id array from the first part; all keys
     * of one entry share the same array instance.
     */
    public static Map<String, String[]> placementGroups;
    public static String placementId;
    /**
     * The value parsePriorities stores when a priority fails Integer.parseInt.
     */
    public static int defaultPriority;
    /**
     * The value parseLimits stores when a limit fails Integer.parseInt.
     */
    private static int defaultLimit;
    public static Map<String, String> configValues;
    private static Map<String, String> extraConfigValues;
    public static Map<String, Integer> priorities;
    public static Map<String, Integer> limits;
    /**
     * Maps each group name to its AdNotifier list, kept in input order.
     */
    public static Map<String, List<AdNotifier>> groupedAds;

    static
    {
        AdConfigParser.placementGroups = new HashMap<String, String[]>();
        AdConfigParser.placementId = "YOUR_PLACEMENT_ID";
        AdConfigParser.defaultPriority = 1;
        AdConfigParser.defaultLimit = 3;
        AdConfigParser.configValues = new HashMap<String, String>();
        AdConfigParser.extraConfigValues = new HashMap<String, String>();
        AdConfigParser.priorities = new HashMap<String, Integer>();
        AdConfigParser.limits = new HashMap<String, Integer>();
        AdConfigParser.groupedAds = new HashMap<String, List<AdNotifier>>();
    }

    // Format: "id,id#key,key##..."; every key is mapped to the id array of its entry.
    public static void parsePlacementGroups(String placementGroupsString)
    {
        try
        {
            placementGroups.clear();
            if (TextUtils.isEmpty(placementGroupsString) == false)
            {
                // A leading '##' produces an empty first entry. That entry has no '#', so it also
                // clears the map.
                final String[] groups = placementGroupsString.split("##");
                final int groupCount = groups.length;
                for (int index = 0; index < groupCount; ++index)
                {
                    // Example: "1,2#a,b##3#c" gives a and b mapped to [1,2] and c mapped to [3]. A
                    // key repeated in a later entry is overwritten by that entry.
                    final String[] group = groups[index].split("#");
                    final String[] groupPlacementIds = group[0].split(",");
                    final String[] platforms = group[1].split(",");
                    final int platformCount = platforms.length;
                    for (int index2 = 0; index2 < platformCount; ++index2)
                    {
                        final String platformName = platforms[index2];
                        placementGroups.put(platformName, groupPlacementIds);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // A malformed entry, such as one with no '#', discards everything parsed so far.
            placementGroups.clear();
        }
    }

    // Format: "key#value##key#value..."
    public static void parseConfigValues(String configValuesString)
    {
        try
        {
            configValues.clear();
            if (TextUtils.isEmpty(configValuesString))
            {
                return;
            }
            else
            {
                // Example: "x#1##y#2" gives x=1 and y=2. split drops trailing empty entries, so a
                // final "##" adds nothing. Keys and values are not trimmed, so " a#1" stores the
                // key with its leading space.
                String[] configEntries = configValuesString.split("##");
                int entryCount = configEntries.length;
                for (int index = 0; index < entryCount; ++index)
                {
                    // "a#b#c" stores a=b and drops c. Because split removes trailing empty
                    // strings, "a#" has no value and is skipped; later entries are still read. A
                    // repeated key keeps its last value.
                    String[] entryParts = configEntries[index].split("#");
                    if (entryParts.length < 2) continue;
                    configValues.put(entryParts[0], entryParts[1]);
                }
            }
        } catch (Exception ex) {
        }
    }

    // Format: "key#value##key#value..."
    public static void parseExtraConfigValues(String extraConfigValuesString)
    {
        try
        {
            extraConfigValues.clear();
            if (TextUtils.isEmpty(extraConfigValuesString))
            {
                return;
            }
            else
            {
                String[] configEntries = extraConfigValuesString.split("##");
                int entryCount = configEntries.length;
                for (int index = 0; index < entryCount; ++index)
                {
                    // Same rules as parseConfigValues: an entry with no value is skipped, parts
                    // after the value are dropped, and a repeated key keeps its last value.
                    final String[] entryParts = configEntries[index].split("#");
                    if (entryParts.length < 2) continue;
                    extraConfigValues.put(entryParts[0], entryParts[1]);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     Format: "key#number##key#number..."<br />
     Values that are no number fall back to defaultPriority.
     */
    public static void parsePriorities(String prioritiesString)
    {

        int value;
        try
        {
            priorities.clear();
            if (TextUtils.isEmpty(prioritiesString))
                return;
            final String[] priorityEntries = prioritiesString.split("##");
            for (String priorityEntry : priorityEntries)
            {
                String[] entryParts = priorityEntry.split("#");
                // An entry with no value, such as "c" or "c#", is skipped.
                if (entryParts.length < 2) continue;
                // Integer.parseInt accepts a leading sign, so "a#-2" stores -2. A value with
                // spaces or outside the int range falls back to defaultPriority.
                try
                {
                    // "a#5##b#x" gives a=5 and b=defaultPriority (1).
                    value = Integer.parseInt(entryParts[1]);
                }
                catch (NumberFormatException ex)
                {
                    value = defaultPriority;
                }
                AdConfigParser.priorities.put(entryParts[0], value);
            }
        } catch (Exception e) {
        }
    }

    /**
     Format: "key#number##key#number..."<br />
     Values that are no number fall back to defaultLimit.
     */
    public static void parseLimits(String limitsString)
    {
        int value;
        try
        {
            limits.clear();
            if (TextUtils.isEmpty(limitsString))
                return;
            final String[] limitEntries = limitsString.split("##");
            for (String limitEntry : limitEntries)
            {
                // An entry such as "a#7#9" keeps 7 and drops the rest, as in the other parsers.
                final String[] limitPairs = limitEntry.split("#");
                if (limitPairs.length < 2) continue;
                try
                {
                    // "a#7##b#x" gives a=7 and b=defaultLimit (3). An entry with no value is
                    // skipped.
                    value = Integer.parseInt(limitPairs[1]);
                }
                catch (NumberFormatException ex)
                {
                    value = defaultLimit;
                }
                // A repeated key keeps its last value.
                AdConfigParser.limits.put(limitPairs[0], value);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Format: "group##title#description,title,...###group##..."
     */
    public static void parseGroupedAds(final String groupedAdsString)
    {
        try
        {
            groupedAds.clear();
            if (!TextUtils.isEmpty(groupedAdsString))
            {
                // Example: "news##t1#d1,t2###tips##t3" gives news mapped to [t1 with description
                // d1, t2] and tips mapped to [t3].
                for (String group : groupedAdsString.split("###"))
                {
                    List<AdNotifier> list = new ArrayList<>();
                    String[] groupParts = group.split("##");
                    // A group with no ads is skipped; the groups after it are still read.
                    if (groupParts.length < 2) continue;
                    String groupName = groupParts[0];
                    // Only the part between the first and second '##' is read, so text after a
                    // second '##' in a group is ignored.
                    String[] ads = groupParts[1].split(",");
                    for (String ad : ads)
                    {
                        AdNotifier adNotifier = new AdNotifier();
                        String[] pair = ad.split("#");
                        // "a#" splits to one part and becomes a title only. An ad with two or more
                        // '#' still adds an AdNotifier, but with neither field set.
                        if (pair.length == 1)
                        {
                            adNotifier.setTitle(pair[0]);
                        }
                        else if (pair.length == 2)
                        {
                            adNotifier.setTitle(pair[0]);
                            adNotifier.setDescription(pair[1]);
                        }
                        list.add(adNotifier);
                    }
                    // A repeated group name replaces the earlier list.
                    groupedAds.put(groupName, list);
                }
            }
        }
        catch (Exception e)
        {
        }
    }

}
