/*
 * Holds the server endpoint strings. Each endpoint is baseUrl joined with a path or query, so
 * changing baseUrl moves all of them.
 */
package dmdf.mkt.android.util;

public class ConstantValues {

	public static final String baseUrl="http://api.lessons.example";
	public static final String indexUrl=baseUrl+"/manager.php?m=Admin&c=Newshow&a=index_data";
	public static final String video_playUrl=baseUrl+"/manager.php?m=Admin&c=Course&a=lesson_desc";
	/**
	 * Unlike its siblings, this endpoint names a static JSON path rather than a manager.php query.
	 */
	public static final String course_frameUrl=baseUrl+"/Appapi/select/selector.json";
	public static final String systemes_url=baseUrl+"/manager.php?m=Admin&c=Newshow&a=return_system";
	public static final String tag_url=baseUrl+"/manager.php?m=Admin&c=Newshow&a=user_jpush_tag";
	public static final String jpush_url=baseUrl+"/manager.php?m=Admin&c=Newshow&a=user_jpush_regid";
}
