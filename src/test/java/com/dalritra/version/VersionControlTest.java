/*
 * Checks that the shipped version file loads with model name "security". It then writes a version
 * file with MainVersion 1.2.9 and runs VersionControl.main on it. main must raise the last number
 * of MainVersion and set SubVersion to the new main version plus today's date in dateDayFormat,
 * leaving ModelName as it was.
 */
package com.dalritra.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.Properties;

import org.junit.Test;

public class VersionControlTest {

	@Test
	public void shippedFileLoadsAndMainRaisesTheLastNumber() throws Exception {
		// before the main, which changes the file name for the whole class
		assertTrue(VersionControl.loadVersionFile());
		assertEquals("security", VersionControl.getModelName());

		// the main reads the file under the working folder's src/
		String name = "../target/version-test.properties";
		File file = new File(System.getProperty("user.dir") + "/src/" + name);
		Properties properties = new Properties();
		properties.setProperty("ModelName", "test");
		properties.setProperty("MainVersion", "1.2.9");
		properties.setProperty("SubVersion", "1.2.9.20200101");
		// The file is written before main runs, so main starts from a known 1.2.9.
		FileOutputStream out = new FileOutputStream(file);
		properties.store(out, null);
		out.close();

		VersionControl.main(new String[] { name });

		InputStream in = new FileInputStream(file);
		// The same Properties object is reloaded; load replaces the three keys checked below with
		// the values main wrote.
		properties.load(in);
		in.close();
		// The last part is raised as a number: 9 + 1 gives 10, with no carry into the middle part.
		assertEquals("1.2.10", properties.getProperty("MainVersion"));
		// The expected date uses VersionControl's own dateDayFormat, so the check does not depend
		// on which date pattern that format uses.
		assertEquals("1.2.10." + VersionControl.dateDayFormat.format(new Date()), properties.getProperty("SubVersion"));
		assertEquals("test", properties.getProperty("ModelName"));
	}
}
