/*
 * Prepares the resources that aapt 1 compiles and then runs it. The inputs are the app's
 * src/main/res and the AARs listed in target/aars.txt and aars-test.txt. main drives each step in
 * order. unpackAar and copyRes fill numbered folders under target/res, and rewriteTree edits those
 * copies while filling the static maps macros, attrFormats, attrChildren, plusIds and defined.
 * writeGenerated turns those maps into gen/values, with attrs.xml, ids.xml and the public.xml
 * pins. Because writeGenerated reads what every rewriteTree call collected, it has to run after
 * all folders are rewritten.
 */
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step (run by Maven in generate-sources, JDK only): puts the classes of every AAR on the class path,
 * rewrites the app's and the AARs' resources into what Debian's aapt 1 reads, pins the ids of the given
 * R.java files (br.com.midanix and androidx.cardview) and runs aapt, which writes R for the libraries and the
 * resource table Robolectric loads. Fails when the table disagrees with a given R constant.
 * Args: target dir, framework-res.apk.
 */
public class AndroidRes {

    /**
     * The working directory at start; src/main paths and the GIVEN_R files are resolved against
     * it.
     */
    static final Path ROOT = Paths.get("").toAbsolutePath();
    /**
     * Each of these is parsed twice: once in writeGenerated for pins, and once in main against
     * aapt's regenerated copy at the same package path.
     */
    static final String[] GIVEN_R = {"src/main/java/br/com/midanix/R.java", "src/main/java/androidx/cardview/R.java"};

    /**
     * Set once by main; writeGenerated writes unpinned.txt under it.
     */
    static Path target;
    /**
     * Maps a macro name to its trimmed body, gathered in resDirs order, so a folder sees the
     * macros of its own values files and of the folders rewritten before it.
     */
    static final Map<String, String> macros = new LinkedHashMap<>();
    /**
     * Maps a non-android attr name to the union of every format seen for it; color|reference in
     * one library and dimension in another give all three.
     */
    static final Map<String, Set<String>> attrFormats = new TreeMap<>();
    /**
     * Maps an attr name to its enum or flag children, keyed by child name; only the kind seen
     * first is kept.
     */
    static final Map<String, Map<String, String>> attrChildren = new TreeMap<>();
    /**
     * Names from every @+id/ in the copies; writeGenerated declares those that no values file
     * defines.
     */
    static final Set<String> plusIds = new LinkedHashSet<>();
    /** type -> names defined in some resource folder. */
    static final Map<String, Set<String>> defined = new TreeMap<>();
    /**
     * The counter behind gen_inline_N names, shared by all files and folders, so every extracted
     * file name differs.
     */
    static int generated = 0;

    public static void main(String[] args) throws Exception {
        target = Paths.get(args[0]);
        String frameworkRes = args[1];
        Path classes = target.resolve("classes");
        Path testClasses = target.resolve("test-classes");
        Files.createDirectories(classes);
        Files.createDirectories(testClasses);

        List<String> aars = readList(target.resolve("aars.txt"));
        List<String> testAars = readList(target.resolve("aars-test.txt"));
        // A library on both lists is unpacked once, with the main classes and resources.
        testAars.removeAll(aars);

        Path resOut = target.resolve("res");
        deleteTree(resOut);
        List<Path> resDirs = new ArrayList<>();
        // The app folder comes first and is always present, because copyRes creates it even when
        // src/main/res is missing.
        resDirs.add(copyRes(ROOT.resolve("src/main/res"), resOut.resolve("000-app")));
        List<String> packages = new ArrayList<>();
        int n = 1;
        for (String aar : aars) {
            // Numbered prefixes keep folders distinct and in order; for example, the second AAR
            // lib.aar goes to 002-lib.
            Path dir = resOut.resolve(String.format("%03d-%s", n++, new File(aar).getName().replace(".aar", "")));
            String pkg = unpackAar(aar, classes, dir);
            // aapt writes R classes for these packages through --extra-packages; the app's own
            // package, duplicates and AARs without a package are left out.
            if (pkg != null && !packages.contains(pkg) && !pkg.equals("br.com.midanix")) packages.add(pkg);
            // unpackAar creates the folder only when the AAR has a kept res/ entry, so an AAR
            // without resources adds no -S folder.
            if (Files.isDirectory(dir)) resDirs.add(dir);
        }
        // Test-only AARs give classes alone: a null resDir skips their resources, and their
        // package is dropped.
        for (String aar : testAars) unpackAar(aar, testClasses, null);

        // Second pass over the copies: macros inlined, attrs made references, inline aapt:attr moved out.
        for (Path dir : resDirs) rewriteTree(dir);

        Path gen = resOut.resolve("gen");
        Files.createDirectories(gen.resolve("values"));
        // aapt 1 takes the first match among -S folders from left to right, so the generated
        // attrs, ids and pins go ahead of the app and library copies.
        resDirs.add(0, gen);
        // Has to come after every rewriteTree, because it reads the maps those calls filled.
        writeGenerated(gen.resolve("values"));

        Path genJava = target.resolve("generated-sources/r");
        deleteTree(genJava);
        Files.createDirectories(genJava);
        Files.createDirectories(target.resolve("assets"));
        // -m puts R.java under package folders, which main relies on to find aapt's copy of each
        // given R. --auto-add-overlay lets later -S folders add resources that earlier ones lack.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", ROOT.resolve("src/main/AndroidManifest.xml").toString(), "-I", frameworkRes,
                "-J", genJava.toString(), "-F", target.resolve("resources.ap_").toString(),
                "--extra-packages", String.join(":", packages)));
        for (Path d : resDirs) {
            cmd.add("-S");
            cmd.add(d.toString());
        }
        // inheritIO sends aapt's messages to the build log.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // The given R files stay the ones compiled; aapt's copies must agree with them.
        int bad = 0;
        for (String given : GIVEN_R) {
            // Because of -m, aapt's copy sits at the given file's package path under genJava.
            Path generatedR = genJava.resolve(given.substring("src/main/java/".length()));
            Map<String, Map<String, Long>> mine = parseR(ROOT.resolve(given));
            Map<String, Map<String, Long>> aapt = parseR(generatedR);
            for (var t : mine.entrySet()) {
                for (var c : t.getValue().entrySet()) {
                    Long v = aapt.getOrDefault(t.getKey(), Map.of()).get(c.getKey());
                    // A constant that aapt did not emit (v is null) is not counted; only differing
                    // values are.
                    if (v != null && !v.equals(c.getValue())) {
                        System.err.printf("R mismatch %s: %s.%s given 0x%x, table 0x%x%n", given, t.getKey(), c.getKey(), c.getValue(), v);
                        bad++;
                    }
                }
            }
            // Deleted even on a mismatch, so the generated sources never hold a second class of
            // the same name.
            Files.delete(generatedR);
        }
        // Every mismatch has been printed before this single failure.
        if (bad > 0) throw new IllegalStateException(bad + " R constants disagree with the resource table");
    }

    static List<String> readList(Path file) throws IOException {
        List<String> out = new ArrayList<>();
        if (!Files.exists(file)) return out;
        // A missing list file means no AARs. Entries are split on the platform path separator, and
        // blank ones are dropped.
        for (String s : Files.readString(file).trim().split(File.pathSeparator)) if (!s.isBlank()) out.add(s);
        return out;
    }

    /** Unzips the AAR's classes (classes.jar, libs/*.jar) into classes and its res/ into resDir. */
    static String unpackAar(String aar, Path classes, Path resDir) throws IOException {
        // Stays null when the AAR has no AndroidManifest.xml or no package attribute in it.
        String pkg = null;
        try (ZipFile zip = new ZipFile(aar)) {
            for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                String name = e.getName();
                if (e.isDirectory()) continue;
                // Jars are nested zips, read through a stream. Each .class is written at its own
                // path, so a class found in several jars ends up as the last one written.
                if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                    try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                        for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                            if (c.isDirectory() || !c.getName().endsWith(".class")) continue;
                            Path out = classes.resolve(c.getName());
                            Files.createDirectories(out.getParent());
                            Files.write(out, jar.readAllBytes());
                        }
                    }
                } else if (name.equals("AndroidManifest.xml")) {
                    // The first package attribute in the manifest text is taken.
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(zip.getInputStream(e)));
                    if (m.find()) pkg = m.group(1);
                } else if (resDir != null && name.startsWith("res/") && keepFolder(name.split("/")[1])) {
                    // substring(4) strips "res/", so the folder layout is copied as it is.
                    Path out = resDir.resolve(name.substring(4));
                    Files.createDirectories(out.getParent());
                    try (InputStream in = zip.getInputStream(e)) {
                        Files.write(out, in.readAllBytes());
                    }
                }
            }
        }
        return pkg;
    }

    /** Folders for API 30 and above hold only what aapt 1 can't read; SDK 35 falls back to the base ones. */
    static boolean keepFolder(String folder) {
        // Only the first -vNN qualifier counts: values-v31 and drawable-v30 are dropped, while
        // layout-sw600dp-v13 and values are kept.
        Matcher m = Pattern.compile("-v(\\d+)").matcher(folder);
        return !m.find() || Integer.parseInt(m.group(1)) < 30;
    }

    static Path copyRes(Path from, Path to) throws IOException {
        Files.createDirectories(to);
        // A missing source still yields the empty target folder, which main adds to resDirs.
        if (!Files.isDirectory(from)) return to;
        try (Stream<Path> s = Files.walk(from)) {
            for (Path f : (Iterable<Path>) s::iterator) {
                // Files are filtered by their own folder, so values-v31/x.xml is skipped while
                // values/x.xml is copied.
                if (!Files.isRegularFile(f) || !keepFolder(f.getParent().getFileName().toString())) continue;
                Path out = to.resolve(from.relativize(f).toString());
                Files.createDirectories(out.getParent());
                // Files.copy fails when the file already exists; main deletes target/res
                // beforehand.
                Files.copy(f, out);
            }
        }
        return to;
    }

    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
    /**
     * Group 1 holds the attributes and stops at the first '>'; group 3 is the body, or null for a
     * self-closing attr.
     */
    static final Pattern ATTR = Pattern.compile("<attr\\b([^>]*?)(/>|>(.*?)</attr>)", Pattern.DOTALL);
    static final Pattern STYLEABLE = Pattern.compile("(<declare-styleable\\b[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL);
    /**
     * Only self-closing enum and flag children are matched.
     */
    static final Pattern CHILD = Pattern.compile("<(enum|flag)\\s+[^>]*?name=\"([^\"]+)\"[^>]*?/>", Pattern.DOTALL);
    static final Pattern DEF = Pattern.compile("<(string|color|dimen|style|array|string-array|integer-array|integer|bool|fraction|plurals|drawable|declare-styleable)\\s+[^>]*?name=\"([^\"]+)\"");
    /**
     * Matches an item that has both name and type, in either order; items without a type, as in
     * styles, don't match.
     */
    static final Pattern ITEM = Pattern.compile("<item\\s+[^>]*?(?:name=\"([^\"]+)\"[^>]*?type=\"([^\"]+)\"|type=\"([^\"]+)\"[^>]*?name=\"([^\"]+)\")");

    static void rewriteTree(Path dir) throws Exception {
        List<Path> files;
        try (Stream<Path> s = Files.walk(dir)) {
            files = s.filter(Files::isRegularFile).toList();
        }
        // Macros first: every file of every folder may reference one.
        for (Path f : files) {
            if (!f.toString().endsWith(".xml") || !f.getParent().getFileName().toString().startsWith("values")) continue;
            String text = Files.readString(f);
            Matcher m = MACRO.matcher(text);
            if (!m.find()) continue;
            // reset lets the same matcher collect every macro after the find that served as a
            // test.
            m.reset();
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
            // The macros are stored and then cut from their file, so aapt never sees macro
            // elements.
            Files.writeString(f, MACRO.matcher(text).replaceAll(""));
        }
        for (Path f : files) {
            String folder = f.getParent().getFileName().toString();
            // The type is the folder's first segment: drawable from drawable-hdpi, values from
            // values-night.
            String type = folder.split("-")[0];
            String fileName = f.getFileName().toString();
            if (!fileName.endsWith(".xml")) {
                // A non-XML file names its resource by the part before the first dot, so bg.9.png
                // defines drawable bg.
                define(type, fileName.substring(0, fileName.indexOf('.')));
                continue;
            }
            String text = Files.readString(f);
            // A values file names no resource itself; rewriteValues records what it defines.
            if (!type.equals("values")) define(type, fileName.substring(0, fileName.length() - 4));
            // Ids are collected in every folder, so each one can reach ids.xml.
            Matcher ids = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)").matcher(text);
            while (ids.find()) plusIds.add(ids.group(1));
            // android:lStar attributes are dropped from every file; rewriteValues renames a
            // styleable's reference to it instead.
            text = text.replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
            Matcher mr = Pattern.compile("@macro/(\\w+)").matcher(text);
            StringBuilder inlined = new StringBuilder();
            while (mr.find()) mr.appendReplacement(inlined, Matcher.quoteReplacement(macros.get(mr.group(1))));
            text = mr.appendTail(inlined).toString();
            if (type.equals("values")) text = rewriteValues(text);
            // Runs after macro inlining, so inline blocks brought in by a macro are also moved
            // out.
            if (text.contains("<aapt:attr")) text = extractInline(f, text, type);
            Files.writeString(f, text);
        }
    }

    static String rewriteValues(String text) {
        // An id element becomes an item of type id, which the ITEM scan below then records as
        // defined.
        text = text.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)", "<item type=\"id\" name=\"$1\"/>");
        // A dimen holding a percentage such as 50% becomes an item of type dimen, with its value
        // kept unchanged.
        text = text.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>([-0-9.]+%)</dimen>", "<item type=\"dimen\" name=\"$1\">$2</item>");
        // Attributes inside a styleable become references; top-level definitions are collected and dropped, so
        // that each attr is defined once, in the generated folder, with the union of its formats.
        Matcher s = STYLEABLE.matcher(text);
        StringBuilder sb = new StringBuilder();
        int end = 0;
        while (s.find()) {
            // Renamed so that the styleable refers to the local android_lStar attr, which
            // writeGenerated defines as a float.
            String inner = s.group(2).replace("name=\"android:lStar\"", "name=\"android_lStar\"");
            // end marks the text already copied, so each gap between styleables is processed once.
            sb.append(collectAttrs(text.substring(end, s.start()), false));
            sb.append(s.group(1)).append(collectAttrs(inner, true)).append(s.group(3));
            end = s.end();
        }
        text = sb.append(collectAttrs(text.substring(end), false)).toString();
        Matcher d = DEF.matcher(text);
        while (d.find()) {
            // string-array and integer-array are recorded as array; declare-styleable is not
            // recorded as a type.
            String t = d.group(1).endsWith("array") ? "array" : d.group(1);
            if (!t.equals("declare-styleable")) define(t, d.group(2));
        }
        Matcher i = ITEM.matcher(text);
        while (i.find()) {
            // When group 1 is set, name came first and the type is group 2; otherwise the type is
            // group 3 and the name is group 4.
            if (i.group(1) != null) define(i.group(2), i.group(1));
            else define(i.group(3), i.group(4));
        }
        return text;
    }

    static String collectAttrs(String text, boolean keepReference) {
        Matcher m = ATTR.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            Matcher nm = Pattern.compile("name=\"([^\"]+)\"").matcher(m.group(1));
            // An attr without a name gets no appendReplacement, so it stays in the text as
            // written.
            if (!nm.find()) continue;
            String name = nm.group(1);
            // android: attrs are never collected; they are only turned into references or dropped.
            if (!name.startsWith("android:")) {
                Set<String> formats = attrFormats.computeIfAbsent(name, k -> new LinkedHashSet<>());
                Matcher fm = Pattern.compile("format=\"([^\"]+)\"").matcher(m.group(1));
                // format="color|reference" adds both color and reference to the set.
                if (fm.find()) for (String f : fm.group(1).split("\\|")) formats.add(f.trim());
                if (m.group(3) != null) {
                    Map<String, String> children = attrChildren.computeIfAbsent(name, k -> new LinkedHashMap<>());
                    Matcher c = CHILD.matcher(m.group(3));
                    while (c.find()) {
                        // Once one kind is stored, children of the other kind are ignored;
                        // putIfAbsent keeps the first definition of each child name, with its
                        // whitespace collapsed.
                        boolean sameKind = children.isEmpty() || children.values().iterator().next().startsWith("<" + c.group(1));
                        if (sameKind) children.putIfAbsent(c.group(2), c.group().replaceAll("\\s+", " "));
                    }
                }
            }
            // Inside a styleable an attr becomes a bare reference; anywhere else it becomes
            // nothing.
            m.appendReplacement(sb, keepReference ? Matcher.quoteReplacement("<attr name=\"" + name + "\"/>") : "");
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** Moves each inline <aapt:attr name="android:x"> block to a file of its own and references it. */
    static String extractInline(Path file, String text, String type) throws IOException {
        Pattern p = Pattern.compile("<aapt:attr\\s+name=\"android:(\\w+)\"\\s*>", Pattern.DOTALL);
        Matcher m = p.matcher(text);
        while (m.find()) {
            // closingTag skips nested aapt:attr blocks; a block that is never closed stops the
            // loop and is left as it is.
            int close = closingTag(text, m.end());
            if (close < 0) break;
            String attr = m.group(1);
            String body = text.substring(m.end(), close).trim();
            // animation goes to animator, fillColor and strokeColor go to color, and any other
            // attr goes to drawable.
            String folder = attr.equals("animation") ? "animator" : attr.equals("fillColor") || attr.equals("strokeColor") ? "color" : "drawable";
            String name = "gen_inline_" + (generated++);
            // The new file goes in the unqualified folder beside the source's folder, so
            // res/drawable-v24/x.xml gives res/drawable/gen_inline_3.xml.
            Path out = file.getParent().getParent().resolve(folder).resolve(name + ".xml");
            Files.createDirectories(out.getParent());
            // The body's first element gets the android and aapt namespace declarations, since it
            // now starts a file of its own.
            body = body.replaceFirst("<([\\w-]+)", "<$1 xmlns:android=\"http://schemas.android.com/apk/res/android\""
                    + " xmlns:aapt=\"http://schemas.android.com/aapt\"");
            // The recursive call moves blocks nested in the body into their own files before this
            // one is written.
            Files.writeString(out, "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + extractInline(out, body, folder));
            define(folder, name);
            // The reference goes on the enclosing element: the last start tag opened before the block.
            String before = text.substring(0, m.start());
            int tagEnd = before.lastIndexOf('>');
            String ref = " android:" + attr + "=\"@" + folder + "/" + name + "\"";
            // The reference goes just before that '>': an animated-vector start tag followed by a
            // block for android:drawable becomes <animated-vector
            // android:drawable="@drawable/gen_inline_0">, and the block is cut out.
            text = before.substring(0, tagEnd) + ref + before.substring(tagEnd) + text.substring(close + "</aapt:attr>".length());
            // A fresh matcher starts at the beginning of the new text; moved blocks are gone from
            // it, so each block is handled once.
            m = p.matcher(text);
        }
        return text;
    }

    /** Index of the </aapt:attr> that closes the block whose body starts at from, or -1. */
    private static int closingTag(String text, int from) {
        // depth counts open blocks. For a body "<aapt:attr..>..</aapt:attr>..</aapt:attr>", the
        // nested open raises depth to 2, the first close lowers it to 1, and the second close
        // reaches 0 and is returned.
        int depth = 1;
        while (true) {
            // "</aapt:attr>" doesn't contain "<aapt:attr", so a close is never counted as an open.
            int open = text.indexOf("<aapt:attr", from);
            int close = text.indexOf("</aapt:attr>", from);
            if (close < 0) return -1;
            if (open >= 0 && open < close) {
                depth++;
                from = open + 1;
            } else if (--depth == 0) {
                return close;
            } else {
                from = close + 1;
            }
        }
    }

    static void define(String type, String name) {
        // Each type keeps its names in first-seen order, and a name defined twice is stored once.
        defined.computeIfAbsent(type, k -> new LinkedHashSet<>()).add(name);
    }

    static void writeGenerated(Path values) throws IOException {
        Map<String, Map<String, Long>> pins = new TreeMap<>();
        for (String given : GIVEN_R) {
            // The constants of both given R files are merged per type; a field present in both
            // keeps the later file's value.
            parseR(ROOT.resolve(given)).forEach((t, c) -> pins.computeIfAbsent(t, k -> new TreeMap<>()).putAll(c));
        }
        StringBuilder attrs = new StringBuilder("<resources>\n");
        // The local attr that rewriteValues puts in place of a styleable's android:lStar.
        attrFormats.put("android_lStar", new LinkedHashSet<>(List.of("float")));
        for (var e : attrFormats.entrySet()) {
            Map<String, String> children = attrChildren.getOrDefault(e.getKey(), Map.of());
            // An attr seen with no format, such as one only ever referenced, gets no format
            // attribute.
            String format = e.getValue().isEmpty() ? "" : " format=\"" + String.join("|", e.getValue()) + "\"";
            attrs.append("<attr name=\"").append(e.getKey()).append('"').append(format);
            if (children.isEmpty()) attrs.append("/>\n");
            else attrs.append(">").append(String.join("", children.values())).append("</attr>\n");
            // Declaring attr here, and id below, puts both types into the public.xml type-id pass.
            define("attr", e.getKey());
        }
        Files.writeString(values.resolve("attrs.xml"), attrs.append("</resources>\n").toString());

        StringBuilder ids = new StringBuilder("<resources>\n");
        Set<String> allIds = new LinkedHashSet<>(plusIds);
        allIds.addAll(pins.getOrDefault("id", Map.of()).keySet());
        for (String id : allIds) {
            // Ids already declared in a values file are skipped, so no id is defined twice.
            if (defined.getOrDefault("id", Set.of()).contains(id)) continue;
            ids.append("<item type=\"id\" name=\"").append(id).append("\"/>\n");
            define("id", id);
        }
        Files.writeString(values.resolve("ids.xml"), ids.append("</resources>\n").toString());

        // Pins: each given constant whose resource exists. R names use '_' where resource names use '.'.
        StringBuilder pub = new StringBuilder("<resources>\n");
        Map<String, Integer> typeIds = new TreeMap<>();
        Set<Integer> usedTypeIds = new LinkedHashSet<>();
        // Bits 16 to 23 hold the type id, so 0x7f0a0012 gives 0x0a. Every given type id is
        // reserved before free ones are handed out.
        pins.forEach((t, c) -> c.values().forEach(v -> usedTypeIds.add((int) (v >> 16) & 0xff)));
        List<String> missing = new ArrayList<>();
        Set<String> pinned = new LinkedHashSet<>();
        for (var t : pins.entrySet()) {
            if (t.getKey().equals("styleable")) continue;
            Map<String, String> byField = new LinkedHashMap<>();
            // Maps R field names to resource names, such as Theme_AppCompat to Theme.AppCompat.
            for (String name : defined.getOrDefault(t.getKey(), Set.of())) byField.put(name.replaceAll("[.:-]", "_"), name);
            for (var c : t.getValue().entrySet()) {
                int typeId = (int) (c.getValue() >> 16) & 0xff;
                // The first constant of a type fixes its type id; putIfAbsent returns null for
                // that first one.
                Integer first = typeIds.putIfAbsent(t.getKey(), typeId);
                String name = byField.get(c.getKey());
                // A constant with no resource, or whose type id differs from the type's first one,
                // is only reported.
                if (name == null || (first != null && first != typeId)) {
                    missing.add(t.getKey() + "/" + c.getKey() + (name == null ? "" : " (type id 0x" + Integer.toHexString(typeId) + ")"));
                    continue;
                }
                // Pins the resource to the exact given value, so aapt's id agrees with R.
                pub.append(String.format("<public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", t.getKey(), name, c.getValue()));
                pinned.add(t.getKey());
            }
            // A given type none of whose constants exists yet still keeps its type id, through one entry past them.
            Set<String> names = new LinkedHashSet<>(defined.getOrDefault(t.getKey(), Set.of()));
            // names ends up as the type's defined names that have no given constant.
            names.removeAll(byField.keySet().stream().filter(t.getValue()::containsKey).map(byField::get).toList());
            if (!pinned.contains(t.getKey()) && !names.isEmpty()) {
                // The stream is never empty, because parseR creates a type only together with its
                // first constant. For example, if the given colors run up to 0x7f050003 and none
                // of them exists while a color accent does, accent is pinned at 0x7f050004, which
                // keeps type id 0x05.
                long last = t.getValue().values().stream().mapToLong(Long::longValue).max().orElseThrow();
                pub.append(String.format("<public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", t.getKey(), names.iterator().next(), last + 1));
            }
        }
        // aapt 1 wants type 1 to be attr or empty: every other type gets a free type id of its own.
        int next = 2;
        // defined is a TreeMap, so free type ids go out in alphabetical order of type name, and
        // the same inputs give the same ids.
        for (var t : defined.entrySet()) {
            // Types named in the given R files already hold their ids.
            if (typeIds.containsKey(t.getKey()) || t.getValue().isEmpty()) continue;
            while (usedTypeIds.contains(next)) next++;
            usedTypeIds.add(next);
            // Pinning the type's first name to entry 0 fixes the type id for the whole type.
            pub.append(String.format("<public type=\"%s\" name=\"%s\" id=\"0x7f%02x0000\"/>%n", t.getKey(), t.getValue().iterator().next(), next));
        }
        Files.writeString(values.resolve("public.xml"), pub.append("</resources>\n").toString());
        if (!missing.isEmpty()) {
            // Lists each constant left unpinned, with its type id when a type-id clash was the
            // cause.
            Files.writeString(target.resolve("unpinned.txt"), String.join("\n", missing) + "\n");
            System.out.println(missing.size() + " given R constants have no resource (listed in " + target.resolve("unpinned.txt") + ")");
        }
    }

    static Map<String, Map<String, Long>> parseR(Path file) throws IOException {
        Map<String, Map<String, Long>> out = new TreeMap<>();
        String type = null;
        for (String line : Files.readAllLines(file)) {
            // Any line with "class X {" starts a new type; the outer class yields type R, which is
            // skipped below.
            Matcher c = Pattern.compile("class (\\w+)\\s*\\{").matcher(line);
            if (c.find()) {
                type = c.group(1);
                continue;
            }
            // Only one-line int constants match. int[] styleable arrays don't match, and styleable
            // indexes are skipped by type.
            Matcher v = Pattern.compile("static final int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+);").matcher(line);
            if (v.find() && type != null && !type.equals("styleable") && !type.equals("R")) {
                String s = v.group(2);
                // Hex and decimal values are both parsed as long.
                out.computeIfAbsent(type, k -> new TreeMap<>()).put(v.group(1), s.startsWith("0x") ? Long.parseLong(s.substring(2), 16) : Long.parseLong(s));
            }
        }
        return out;
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order deletes children before their folder; a failed delete is ignored,
            // since File.delete only returns false.
            s.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }
}
