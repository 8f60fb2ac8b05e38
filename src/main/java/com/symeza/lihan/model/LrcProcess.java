/*
 * Parses an .lrc lyric file into LrcContent entries in file order, one for each line that matches
 * [minutes:seconds.fraction]text. Each readLRC call replaces the list, and getLrcList returns that
 * same live list.
 */
package com.symeza.lihan.model;

import com.symeza.lihan.bean.LrcContent;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 读取.lrc歌词文件: lines "[mm:ss.xx]text"; other lines are skipped.
 */
public class LrcProcess {
    /**
     * The groups are minutes, seconds, the optional fraction digits and then the rest of the line
     * as the lyric text.
     */
    private static final Pattern LINE = Pattern.compile("^\\[(\\d+):(\\d+)(?:\\.(\\d+))?\\](.*)$");
    private List<LrcContent> lrcList = new ArrayList<LrcContent>();

    /** A missing or unreadable file leaves the list empty. */
    public void readLRC(String path) {
        lrcList = new ArrayList<LrcContent>();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"))) {
            String s;
            while ((s = br.readLine()) != null) {
                Matcher m = LINE.matcher(s.trim());
                if (!m.matches()) continue;
                String frac = m.group(3) == null ? "0" : m.group(3);
                // Pads or cuts the fraction to three digits to get milliseconds: .5 becomes 500,
                // .45 becomes 450 and .123 stays 123.
                int ms = Integer.parseInt((frac + "00").substring(0, 3));
                // For example, [01:02.45] gives 1*60000 + 2*1000 + 450 = 62450 ms.
                int time = Integer.parseInt(m.group(1)) * 60000 + Integer.parseInt(m.group(2)) * 1000 + ms;
                lrcList.add(new LrcContent(time, m.group(4).trim()));
            }
        } catch (IOException e) {
            // 没有歌词文件
        }
    }

    public List<LrcContent> getLrcList() {
        return lrcList;
    }
}
