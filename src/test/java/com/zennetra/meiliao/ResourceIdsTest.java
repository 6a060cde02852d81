/*
 * Runs aapt on target/meiliao.apk, collects every resource of this package as "type/name" mapped
 * to its id, and checks that id against the R class through reflection. One test checks that every
 * packaged resource exists in R with the same value. The other checks that every R.id field is
 * packaged with its value.
 */
package com.zennetra.meiliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The packaged resource table (target/meiliao.apk) must keep the ids of the committed R.java.
 */
public class ResourceIdsTest {

	/** "type/name" -> id, as aapt packaged them */
	private static Map<String, Integer> packaged() throws Exception {
		File apk = new File("target/meiliao.apk");
		assertTrue("missing " + apk, apk.isFile());
		Process p = new ProcessBuilder("aapt", "dump", "resources", apk.getPath()).redirectErrorStream(true).start();
		// The three groups are the 8-digit hex id, the resource type and the resource name.
		Pattern spec = Pattern.compile("spec resource 0x([0-9a-f]{8}) com\\.zennetra\\.meiliao:(\\w+)/([\\w.]+)");
		Map<String, Integer> res = new HashMap<String, Integer>();
		BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			Matcher m = spec.matcher(line);
			if (m.find()) {
				// R.java writes dotted style names with underscores
				res.put(m.group(2) + "/" + m.group(3).replace('.', '_'), (int) Long.parseLong(m.group(1), 16));
			}
		}
		// The exit status is checked only after all output has been read, so the process never
		// blocks on a full pipe.
		assertEquals("aapt dump resources failed", 0, p.waitFor());
		assertTrue("no resources in " + apk, res.size() > 0);
		return res;
	}

	@Test
	public void packagedIdsEqualRJava() throws Exception {
		for (Map.Entry<String, Integer> e : packaged().entrySet()) {
			String[] tn = e.getKey().split("/");
			Field f;
			try {
				// The type becomes the nested class, for example R$layout, and the name becomes
				// its public static field.
				f = Class.forName("com.zennetra.meiliao.R$" + tn[0]).getField(tn[1]);
			} catch (ClassNotFoundException | NoSuchFieldException ex) {
				throw new AssertionError(e.getKey() + " is packaged but not in R.java");
			}
			assertEquals(e.getKey(), f.getInt(null), (int) e.getValue());
		}
	}

	@Test
	public void everyRIdIsPackaged() throws Exception {
		Map<String, Integer> res = packaged();
		for (Field f : R.id.class.getFields()) {
			// A missing resource gives null from res.get, which fails against the boxed R value.
			assertEquals("id/" + f.getName(), Integer.valueOf(f.getInt(null)), res.get("id/" + f.getName()));
		}
	}
}
