/*
 * Compares two maps of resource constants keyed by nested class and field name. One map is parsed
 * from the text of aapt's R.java and the other is read by reflection from R's nested types. Every
 * value is rendered as eight-digit hex, so int constants and int[] arrays compare as strings. The
 * test walks the aapt keys only, collects every key missing from R or holding a different value,
 * and fails with the whole list in sorted key order.
 */
package com.drasarel.hmy;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;

/**
 * Plain JUnit (no Robolectric): every resource that aapt built from res/ (its scratch R.java,
 * target/aapt/r/R.java) has the id that the committed R class gives it, styleable arrays included.
 * Constants whose resources the app does not define are absent from aapt's output.
 */
public class RMatchesAaptTest {
    private static String hex(int v) {
        // Zero-padded lowercase hex, e.g. 10 becomes 0x0000000a, so both sides match whatever form
        // the source used.
        return String.format("0x%08x", v);
    }

    private static Map<String, String> parseAapt(Path p) throws Exception {
        // Block comments are removed first, so text inside them can neither split a section nor
        // pass as a constant.
        String text = new String(Files.readAllBytes(p), StandardCharsets.UTF_8).replaceAll("(?s)/\\*.*?\\*/", "");
        Map<String, String> out = new TreeMap<>();
        // Each piece after the first starts with a nested class name; piece 0 is the text before
        // any nested class and is skipped.
        String[] parts = text.split("static final class ");
        for (int i = 1; i < parts.length; i++) {
            String cls = parts[i].substring(0, parts[i].indexOf('{')).trim();
            // Values may be hex or decimal. Long.decode takes both and intValue keeps the low 32
            // bits, so 0xffffffff, which Integer.decode rejects, formats back to 0xffffffff.
            Matcher m = Pattern.compile("static final int\\s+(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;").matcher(parts[i]);
            while (m.find()) out.put(cls + "." + m.group(1), hex(Long.decode(m.group(2)).intValue()));
            m = Pattern.compile("static final int\\[\\]\\s+(\\w+)\\s*=\\s*\\{([^}]*)\\}").matcher(parts[i]);
            while (m.find()) {
                List<String> vals = new ArrayList<>();
                // A list that starts with whitespace splits into an empty first token, which is
                // skipped.
                for (String s : m.group(2).split("[\\s,]+")) if (!s.isEmpty()) vals.add(hex(Long.decode(s).intValue()));
                // Arrays are stored in List toString form, e.g. [0x00000001, 0x00000002], the same
                // form reflectCommitted builds.
                out.put(cls + "." + m.group(1), vals.toString());
            }
        }
        return out;
    }

    private static Map<String, String> reflectCommitted() throws Exception {
        Map<String, String> out = new TreeMap<>();
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field f : type.getDeclaredFields()) {
                // Only static fields are read, and of those only int and int[] are recorded.
                if (!Modifier.isStatic(f.getModifiers())) continue;
                String key = type.getSimpleName() + "." + f.getName();
                if (f.getType() == int.class) out.put(key, hex(f.getInt(null)));
                else if (f.getType() == int[].class) {
                    List<String> vals = new ArrayList<>();
                    for (int v : (int[]) f.get(null)) vals.add(hex(v));
                    out.put(key, vals.toString());
                }
            }
        }
        return out;
    }

    @Test
    public void committedRJavaEqualsAaptOutput() throws Exception {
        Path aapt = Paths.get("target/aapt/r/R.java");
        assertTrue("aapt R.java missing: " + aapt.toAbsolutePath(), Files.exists(aapt));
        Map<String, String> want = reflectCommitted(), got = parseAapt(aapt);
        List<String> diffs = new ArrayList<>();
        // Extra constants in R are never reported, because only aapt's keys are walked.
        for (String k : got.keySet()) {
            if (!want.containsKey(k)) diffs.add(k + ": only in aapt output (not in R.java)");
            else if (!want.get(k).equals(got.get(k))) diffs.add(k + ": R.java=" + want.get(k) + " aapt=" + got.get(k));
        }
        // An empty or unparsable aapt file would give no differences and pass, so at least one
        // parsed constant is required.
        assertTrue("aapt built no resources", got.size() > 0);
        assertTrue(diffs.size() + " differences:\n" + String.join("\n", diffs), diffs.isEmpty());
    }
}
