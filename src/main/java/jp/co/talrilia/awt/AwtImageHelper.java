/*
 * Loads named image resources from a "resources" folder beside this class and caches each decoded
 * image by name in a shared static map, so repeated lookups reuse one instance. The string
 * constants are the names callers pass in, and several reuse another constant's file.
 * getImageAsIcon builds on getImage by scaling the cached image to a fixed square size.
 * getWindowIconImage also builds on getImage, lazily falling back to one of the constants unless a
 * caller has set an image first.
 */
package jp.co.talrilia.awt;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class AwtImageHelper {
	/**
	 * Private so that the class is used only through its static members.
	 */
	private AwtImageHelper() throws Exception {
	}

	/**
	 * Shared cache keyed by resource name; getImage fills it and never removes entries, so each
	 * image stays in memory once loaded.
	 */
	static Map<String, BufferedImage> imageMap = new HashMap<>();

	/**
	 * Edge length, in pixels, of the square image getImageAsIcon returns; a float because that is
	 * the type passed to AwtImageUtil.resizeImage.
	 */
	public static final float iconSize = 16;
	
	// -- begin static fields --//
	
	public static final String about_64x64                   = "about_64x64.png";
	public static final String add_64x64                     = "add_64x64.png";
	public static final String calculator_64x64              = "calculator_64x64.png";
	public static final String cancel_64x64                  = "cancel_64x64.png";
	public static final String check_64x64                   = "check_64x64.png";
	public static final String code_javascript_64x64         = "code_javascript_64x64.png";
	public static final String compare_61x64                 = "compare_61x64.png";
	public static final String console_64x64                 = "console_64x64.png";
	public static final String copy_64x64                    = "copy_64x64.png";
	/**
	 * Aliases such as this one hold the same string as the constant they name, so both load the
	 * same file and share one cache entry.
	 */
	public static final String close_64x64                   = cancel_64x64;
	public static final String cut_64x64                     = "cut_64x64.png";
	public static final String db_64x64                      = "db_64x64.png";
	public static final String db_add_64x64                  = "db_add_64x64.png";
	public static final String db_connection_64x64           = "db_connection_64x64.png";
	public static final String db_copy_64x64                 = "db_copy_64x64.png";
	public static final String db_delete_64x64               = cancel_64x64;
	public static final String db_gear_64x64                 = "db_gear_64x64.png";
	public static final String delete_64x64                  = cancel_64x64;
	public static final String dictionary_64x64              = "dictionary_64x64.png";
	public static final String document_64x64                = "document_64x64.png";
	public static final String document_add_64x64            = "document_add_64x64.png";
	public static final String document_delete_64x64         = "document_delete_64x64.png";
	public static final String document_edit_64x64           = "document_edit_64x64.png";
	public static final String hard_drive_64x64              = "hard_drive_64x64.png";
	public static final String earth_64x64                   = "earth_64x64.png";
	public static final String edit_64x64                    = "edit_64x64.png";
	public static final String error_64x64                   = "error_64x64.png";
	public static final String exit_64x64                    = "exit_64x64.png";
	public static final String export_64x64                  = "export_64x64.png";
	public static final String find_64x64                    = "find_64x64.png";
	public static final String flag_japan_64x64              = "flag_japan_64x64.png";
	public static final String flag_united_kingdom_64x64     = "flag_united_kingdom_64x64.png";
	public static final String floppy_disk_64x64             = "floppy_disk_64x64.png";
	public static final String folder_closed_64x64           = "folder_closed_64x64.png";
	public static final String folder_opened_64x64           = "folder_opened_64x64.png";
	/**
	 * A name may include a subfolder; it is appended after "resources/" unchanged.
	 */
	public static final String folder_closed_256x256         = "deep_blue/folder_closed_256x256.png";
	public static final String folder_opened_256x256         = "deep_blue/folder_opened_256x256.png";
	public static final String folder_view_64x64             = "folder_view_64x64.png";
	public static final String folder_up_64x64               = "folder_up_64x64.png";
	public static final String form_64x64                    = "form_64x64.png";
	public static final String form_add_64x64                = "form_add_64x64.png";
	public static final String form_delete_64x64             = "form_delete_64x64.png";
	public static final String form_edit_64x64               = "form_edit_64x64.png";
	public static final String gear_64x64                    = "gear_64x64.png";
	public static final String help_circle_64x64             = "help_circle_64x64.png";
	public static final String information_64x64             = "information_64x64.png";
	public static final String import_64x64                  = "import_64x64.png";
	/**
	 * Not every resource is a PNG; ImageIO picks the decoder from the stream's content, not from
	 * this extension.
	 */
	public static final String java_64x64_01                 = "java_64x64_01.jpg";
	public static final String java_64x64_02                 = "java_64x64_02.jpg";
	public static final String java_204x204                  = "java_204x204.png";
	public static final String job_64x64                     = "job_64x64.png";
	public static final String movie_64x64                   = "movie_64x64.png";
	public static final String navigate_left_64x64           = "navigate_left_64x64.png";
	public static final String navigate_right_64x64          = "navigate_right_64x64.png";
	public static final String ok_circle_64x64               = "ok_circle_64x64.png";
	public static final String paste_64x64                   = "paste_64x64.png";
	public static final String pc_64x64                      = "pc_64x64.png";
	public static final String printer_64x64                 = "printer_64x64.png";
	public static final String printer_view_64x64            = "printer_view_64x64.png";
	public static final String question_64x64                = "question_64x64.png";
	public static final String refresh_64x64                 = "refresh_64x64.png";
	public static final String save_64x64                    = floppy_disk_64x64;
	public static final String schedule_64x64                = "schedule_64x64.png";
	public static final String screenshot_64x64              = "screenshot_64x64.png";
	public static final String sign_forbidden_64x64          = "sign_forbidden_64x64.png";
	public static final String sign_stop_64x64               = "sign_stop_64x64.png";
	public static final String sign_warning_64x64            = "sign_warning_64x64.png";
	public static final String skull_64x64                   = "skull_64x64.png";
	public static final String skull_256x256                 = "skull_256x256.png";
	public static final String sql_48x48                     = "sql_48x48.png";
	public static final String table_64x64                   = "table_64x64.png";
	public static final String tables_64x64                  = "tables_64x64.png";
	public static final String table_selection_all_64x64     = "table_selection_all_64x64.png";
	public static final String table_view_64x64              = "table_view_64x64.png";
	public static final String task_64x64                    = "task_64x64.png";
	public static final String timer_64x64                   = "timer_64x64.png";
	public static final String bullet_triangle_blue_64x64    = "bullet_triangle_blue_64x64.png";
	public static final String web_64x64                     = "web_64x64.png";
	public static final String window_64x64                  = "window_64x64.png";

	// -- end static fields --//

	/**
	 * Create a BufferedImage.
	 * @param name Resource name.
	 * @return the cached or loaded image, or null if the resource is missing.
	 */
	public static BufferedImage getImage(String name) throws Exception {
		// A cache hit returns the stored instance itself, so any drawing a caller does on it is
		// seen by every later caller with the same name.
		BufferedImage image = imageMap.get(name);
		if (image != null) {
			return image;
		}
		// A relative name resolves against this class's package, for example "gear_64x64.png"
		// becomes jp/co/talrilia/awt/resources/gear_64x64.png on the classpath.
		InputStream is = AwtImageHelper.class
				.getResourceAsStream("resources/" + name);
		if(is == null) {
			// A missing resource is not cached, so each later call for that name searches the
			// classpath again.
			return null;
		}
		// ImageIO.read returns null when no installed reader handles the data, and throws
		// IOException when reading fails.
		image = ImageIO.read(is);
		// A null result is stored too, but map.get then returns null for that name, so the next
		// call reads the resource again.
		imageMap.put(name, image);
		return image;
	}

	/**
	 * Returns a new scaled image on each call; only the full-size source comes from the cache.
	 * Returns null when getImage does, without calling the resizer.
	 */
	public static BufferedImage getImageAsIcon(String path) throws Exception {
		Image image = getImage(path);
		BufferedImage bufferedImage = null;
		if(image != null) {
			// Scales to iconSize by iconSize, for example a 64x64 source becomes 16x16.
			bufferedImage = AwtImageUtil.resizeImage(image, iconSize, iconSize);
		}
		return bufferedImage;
	}
	
	/**
	 * Set either explicitly through setWindowIconImage or on the first getWindowIconImage call.
	 */
	protected static BufferedImage windowIconImage;
	public static BufferedImage getWindowIconImage() throws Exception {
		if(windowIconImage == null) {
			// Falls back to the skull image only while no image has been set; if that load yields
			// null, the field stays null and the next call tries again.
			setWindowIconImage(getImage(skull_64x64));
		}
		return windowIconImage;
	}
	/**
	 * Passing null clears the field, so the next getWindowIconImage call restores the default
	 * image.
	 */
	public static void setWindowIconImage(BufferedImage image) {
		windowIconImage = image;
	}
}
