/*
 * Holds the constants, lookup enums and extension catalogues used by the file-handling code in
 * this module. getExtentionList is the one method with real logic. It maps a FileCategory to its
 * file extensions, using this class's own extension enums together with enums from the PDF, POI,
 * HTML and Markdown helpers. It keeps the result in a static map keyed by the category code.
 * getGlobList and isTargetExtention both go through that cached list, so the first call for a
 * category fixes what every later call sees. The per-table column enums take their table names
 * from TableName and build qualified column names through MmdUtil.
 */
package jp.co.talrilia.module.xfil.common;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.activation.BsMimeUtil;
import jp.co.talrilia.awt.AwtImageUtil;
import jp.co.talrilia.awt.AwtUtil;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.base.util.BsGlobUtil;
import jp.co.talrilia.base.util.BsSIUnitUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.html.common.HtmlConstants;
import jp.co.talrilia.markdown.MkdnUtil;
import jp.co.talrilia.module.xsys.common.XsysConstants;
import jp.co.talrilia.module.xsys.common.XsysTableColumnName;
import jp.co.talrilia.pdf.PdfConstants;
import jp.co.talrilia.poi.PoiConstants;

/**
 * Only static members and a private constructor, so all shared state is class-level: the two cache
 * maps and a few public non-final static fields that any caller can reassign.
 */
public final class XfilConstants
{
	/**
	 * The two column modes are plain int constants rather than an enum, so callers compare them by
	 * value and nothing here limits other ints from being passed where a mode is expected.
	 */
	public static final int COLUMN_MODE_1 = 1;
	
	public static final int COLUMN_MODE_2 = 2;
	
	/**
	 * The private constructor means the class is used only through its static members and nested
	 * types.
	 */
	private XfilConstants(){}
	
	/** スキーム */
	public static enum Scheme
	{
		NULL(0)
		,file(1)
		,http(-9)
		;
		
		/**
		 * The int id is narrowed to short by the cast; every value given here (0, 1, -9) fits, so
		 * none changes.
		 */
		public final short id;
		private Scheme(int id)
		{
			this.id=(short)id;
		}

	}
	
	/** URIの状態 */
	public static enum UriStatus
	{
		NULL(-1)
		,exits(1)
		,del(-9)
		;
		
		/**
		 * Here NULL carries -1, while Scheme's NULL carries 0, so ids of these two enums cannot be
		 * compared with each other.
		 */
		public final short id;
		private UriStatus(int id)
		{
			this.id=(short)id;
		}

	}
	
	/** ファイル種別 */
	public static enum FileType 
	{
		NULL	 (0, null)
		,directory (1, "D")
		,file	 (2, "F")
		;
		
		public final short id;
		/**
		 * symbol is one letter for directory ("D") and file ("F") and null for NULL, so code
		 * reading symbol must handle null when the type is NULL.
		 */
		public final String symbol;
		private FileType(int id, String symbol)
		{
			this.id= (short)id;
			this.symbol=symbol;
		};
		
		/**
		 * A linear scan over values(). It returns null, not the NULL constant, when no id matches:
		 * getById((short)2) gives file, getById((short)0) gives NULL, and getById((short)5) gives
		 * null.
		 */
		public static FileType getById(short id)
		{
			for(FileType fileType: FileType.values())
			{
				if(fileType.id==id)
				{
					return fileType;
				}
			}
			return null;
		}
		
	}
	
	/**
	 * The datasource name is computed once, at class initialization, by
	 * XsysConstants.createDatasourceName with 1L. The field is not final, so an assignment
	 * elsewhere changes it for every later reader.
	 */
	public static String DTS_filer = XsysConstants.createDatasourceName(1L);
	
	/**
	 * code is the key of both cache maps below, and displayName is the text shown for the
	 * category.
	 */
	public static enum FileCategory
	{
		NULL(null, null)
		,Video(null, null)
		,Image(null, null)
		,Text(null, null)
		,PDF(null, null)
		,MsExcel (null, "MS-Excel")
		,MsWord  (null, "MS-Word")
		,MsPowerPoint(null, "MS-PowerPoint")
		,MsPublisher(null, "MS-Publisher")
		,MsVisio  (null, "MS-Visio")
		,HTML(null, null)
		,Markdown(null, null)
		,Tika(null, null)
		;
		
		public final String code;
		public final String displayName;
		/**
		 * Each field falls back to name() when null is passed. MsExcel gets code "MsExcel" and
		 * displayName "MS-Excel", while Video gets "Video" for both. Every constant shown passes a
		 * null code, so each code equals its constant name and all codes are distinct.
		 */
		FileCategory(String code,String displayName)
		{
			if(code==null)
			{
				this.code =name();
			}
			else
			{
				this.code =code;
			}
			if(displayName==null)
			{
				this.displayName=name();
			}
			else
			{
				this.displayName=displayName;
			}
		}
		
	}
	
	/**
	 * Looks up the category's cached extension list and compares each entry ignoring case, so
	 * "PNG" matches "png" under Image. It returns false for the NULL category, whose list is
	 * empty, and for a null extention, since equalsIgnoreCase(null) is false. A null fileCategory
	 * throws NullPointerException when getExtentionList reads its code.
	 */
	public static  boolean isTargetExtention(FileCategory fileCategory,String extention)
	{
		List<String> extentionList=XfilConstants.getExtentionList(fileCategory);
		for(int i=0;i<extentionList.size();i++)
		{
			if(extentionList.get(i).equalsIgnoreCase(extention))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Lazily filled cache keyed by FileCategory.code. Entries are added by getExtentionList and
	 * never removed, so after the first build a category's list is reused for the life of the
	 * class.
	 */
	private static Map<String,List<String>> extentionMap = new HashMap<>();
	
	/**
	 * On a cache hit it returns the stored list at once; otherwise it builds one through the
	 * branch for the category, stores it and returns it. Every caller gets the same List instance,
	 * so adding to or removing from a returned list changes what later calls and isTargetExtention
	 * see.
	 */
	public static List<String> getExtentionList(FileCategory fileCategory)
	{
		List<String> extentionList = extentionMap.get(fileCategory.code);
		if(extentionList!=null)
		{
			return extentionList;
		}
		
	
		// A category with no branch below, such as NULL, leaves this list empty, and that empty
		// list is cached like any other.
		extentionList = new ArrayList<>();
		// Video flattens every VideoType's extentions in enum order. Several constants name the
		// same value (wmv appears under WMV, FLV, WebM and ASF), so the list can hold it more than
		// once. isTargetExtention returns at the first match, so the extra copies do not change
		// its answer.
		if(fileCategory==XfilConstants.FileCategory.Video)
		{
			for(XfilConstants.VideoType videoType:XfilConstants.VideoType.values())
			{
				for(String extention:videoType.extentions)
				{
					extentionList.add(extention);
				}
			}
		}
		else if(fileCategory==XfilConstants.FileCategory.Image)
		{
			for(XfilConstants.ImageType imageType:XfilConstants.ImageType.values())
			{
				for(String extention:imageType.extentions)
				{
					extentionList.add(extention);
				}
			}
		}
		else if(fileCategory==XfilConstants.FileCategory.Text)
		{
			// Text contributes only txt; the wider textFileExtentions array further down is not
			// used by this branch.
			extentionList.add(XfilConstants.NewExtention.txt.value);
		}
		else if(fileCategory==XfilConstants.FileCategory.PDF)
		{
			// For PDF, HTML and Markdown, the constant names of the helper enums are themselves
			// the extensions, whereas the Office branches read an extentions array from
			// PoiConstants.MsOfficeType.
			for(PdfConstants.FileExtention fileExtention:PdfConstants.FileExtention.values())
			{
				extentionList.add(fileExtention.name());
			}
		}
		else if(fileCategory==XfilConstants.FileCategory.MsExcel)
		{
			// Each Office category maps to exactly one PoiConstants.MsOfficeType entry, and its
			// extension array is copied element by element in array order.
			for(String extention:PoiConstants.MsOfficeType.Excel.extentions)
			{
				extentionList.add(extention);
			}
		}
		else if(fileCategory==XfilConstants.FileCategory.MsWord)
		{
			for(String extention:PoiConstants.MsOfficeType.Word.extentions)
			{
				extentionList.add(extention);
			}
		}
		else if(fileCategory==XfilConstants.FileCategory.MsPowerPoint)
		{
			for(String extention:PoiConstants.MsOfficeType.PowerPoint.extentions)
			{
				extentionList.add(extention);
			}
		}
		else if(fileCategory==XfilConstants.FileCategory.MsPublisher)
		{
			for(String extention:PoiConstants.MsOfficeType.Publisher.extentions)
			{
				extentionList.add(extention);
			}
		}
		else if(fileCategory==XfilConstants.FileCategory.MsVisio)
		{
			for(String extention:PoiConstants.MsOfficeType.Visio.extentions)
			{
				extentionList.add(extention);
			}
		}
		else if(fileCategory==XfilConstants.FileCategory.HTML)
		{
			for(HtmlConstants.FileExtention fileExtention:HtmlConstants.FileExtention.values())
			{
				extentionList.add(fileExtention.name());
			}
		}
		else if(fileCategory==XfilConstants.FileCategory.Markdown)
		{
			for(MkdnUtil.FileExtention fileExtention:MkdnUtil.FileExtention.values())
			{
				extentionList.add(fileExtention.name());
			}
		}
		else if(fileCategory==XfilConstants.FileCategory.Tika)
		{
			
				// The Tika list is assembled in the order written: this inline XML group first,
				// then the OpenDocument, iWork and WordPerfect enums, epub and rtf, compression,
				// feed, chm, mp3 and the Java enum. Moving a block changes the list order and the
				// glob order that follows from it.
				String[] xml = 
				{
					// XML
					XfilConstants.NewExtention.xml.value
					,"xsd"//XML Schema Definition
					,XfilConstants.NewExtention.dtd.value//Document Type Definition
					,"xslt" //XSL型Style Sheet
					," NewExtention."
					,"xhtml"//eXtensible HyperText Markup Language
					,"xht"//eXtensible HyperText Markup Language
					,XfilConstants.NewExtention.svg.value//.svgz以外
					,"mml"//Mathematical Markup Language
					,"wsdl"
					,"kml"		//Keyhole Markup Language		
				};
				// Arrays.asList only wraps the local array, and addAll copies its elements into
				// extentionList, so the cached list does not depend on the array afterwards.
				extentionList.addAll(Arrays.asList(xml));

				for(XfilConstants.OpenDocumentExtention extention:XfilConstants.OpenDocumentExtention.values())
				{
					extentionList.add(extention.value);
				}

				for(XfilConstants.IWorkExtention extention:XfilConstants.IWorkExtention.values())
				{
					extentionList.add(extention.value);
				}

				for(XfilConstants.WordPerfectExtention extention:XfilConstants.WordPerfectExtention.values())
				{
					extentionList.add(extention.value);
				}

				// epub and rtf come from single NewExtention constants rather than a whole enum,
				// so other NewExtention values stay out of the Tika list unless added here.
				extentionList.add(XfilConstants.NewExtention.epub.value);
				extentionList.add(XfilConstants.NewExtention.rtf.value);

				for(XfilConstants.CompressionExtention extention:XfilConstants.CompressionExtention.values())
				{
					extentionList.add(extention.value);
				}

				//フィード
				for(XfilConstants.FeedExtention extention:XfilConstants.FeedExtention.values())
				{
					extentionList.add(extention.value);
				}

				//CHM
				extentionList.add(XfilConstants.NewExtention.chm.value);

				extentionList.add(XfilConstants.NewExtention.mp3.value);

				//	Java
				for(XfilConstants.JavaExtention extention:XfilConstants.JavaExtention.values())
				{
					extentionList.add(extention.value);
				}
		}
		// The list is stored under the category code, so a later call with the same category
		// returns this instance, even though a new list is built on every miss.
		extentionMap.put(fileCategory.code, extentionList);
		return extentionList;
	}
	
	/**
	 * Second cache with the same code key. It holds glob lists derived from the extension lists,
	 * so a glob list reflects whatever the extension list held when the glob list was first built.
	 */
	private static Map<String,List<String>> globMap = new HashMap<>();
	/**
	 * On a miss this calls getExtentionList, so the first glob request for a category also fills
	 * extentionMap. For Image, the first glob is BsGlobUtil.WILDCARD.string followed by ".jpg",
	 * because JPEG lists jpg first.
	 */
	public static List<String> getGlobList(FileCategory fileCategory)
	{
		List<String> globList = globMap.get(fileCategory.code);
		if(globList!=null)
		{
			return globList;
		}
		List<String> extentionList=getExtentionList(fileCategory);
		globList = XfilConstants.toGlobList(extentionList);
		globMap.put(fileCategory.code,globList);
		return globList;
	}
	/**
	 * Prefixes each extension with BsGlobUtil.WILDCARD.string and a dot, in the collection's
	 * iteration order. An empty collection yields an empty list, and the result is not cached
	 * here.
	 */
	public static List<String> toGlobList(Collection<String> extentionCollection)
	{
		List<String> globList = new ArrayList<>();
		for(String extention:extentionCollection)
		{
			globList.add(BsGlobUtil.WILDCARD.string+"."+extention);
		}
		return globList;
	}
	
	/**
	 * Pairs each handler with the category whose extensions it serves. Null and Plain both point
	 * at FileCategory.NULL, so asking getGlobList for either one's category gives an empty list.
	 */
	public enum FileHandlerDef
	{
		 Null(FileCategory.NULL,null,"Null")
		,Video(FileCategory.Video,null,null)
		,Image(FileCategory.Image,null,null)
		,Text(FileCategory.Text,null,null)
		,PDF(FileCategory.PDF,null,null)
		,MsExcel(FileCategory.MsExcel,null,null)
		,MsWord(FileCategory.MsWord,null,null)
		,MsPowerPoint(FileCategory.MsPowerPoint,null,null)
		,MsPublisher(FileCategory.MsPublisher,null,null)
		,MsVisio(FileCategory.MsVisio,null,null)
		,HTML(FileCategory.HTML,null,null)
		,Markdown(FileCategory.Markdown,null,null)
		,Tika(FileCategory.Tika,null,null)
		,Plain(FileCategory.NULL,null,null)
		;
		
		public final FileCategory fileCategory;
		public final String code;
		public final String displayName;
		/**
		 * code falls back to name(), and displayName falls back to the category's displayName. So
		 * MsWord shows "MS-Word", Plain shows "NULL" taken from FileCategory.NULL, and Null
		 * overrides this with its own "Null".
		 */
		private FileHandlerDef(FileCategory fileCategory, String code,String displayName)
		{
			this.fileCategory=fileCategory;
			if(code==null)
			{
				this.code =name();
			}
			else
			{
				this.code =code;
			}
			if(displayName==null)
			{
				this.displayName=fileCategory.displayName;
			}
			else
			{
				this.displayName=displayName;
			}
		};
		
		/**
		 * Matches with String.equals on the stored code, so the match is case-sensitive. "MsWord"
		 * finds MsWord, but "msword", an unknown code or a null argument all give null.
		 */
		public static FileHandlerDef getByCode(String code)
		{
			for(FileHandlerDef fileHandlerDef:FileHandlerDef.values())
			{
				if(fileHandlerDef.code.equals(code))
				{
					return fileHandlerDef;
				}
			}
			return null;
		}
	}
	
	public static enum CrawlStatus
	{
		 NULL(-1)
		,processing(1)
		,completed(2)
		,canceled(3)
		;
		
		/**
		 * NULL uses -1, like UriStatus, and the remaining ids 1 to 3 follow declaration order.
		 */
		public final short id;
		private CrawlStatus(int id)
		{
			this.id= (short)id;
		};
	}
	
	public static enum TagMode
	{
		Off(0,null)
		,Automatic(1,null)
		;
		
		/**
		 * Unlike the other id enums here, TagMode keeps its id as an int, so its getById takes an
		 * int.
		 */
		public final int id;
		public final String displayName;
		/**
		 * Both constants pass null, so displayName ends up as the constant name, "Off" or
		 * "Automatic".
		 */
		private TagMode(int id, String displayName)
		{
			this.id=id;
			if(displayName==null)
			{
				this.displayName = name();
			}
			else
			{
				this.displayName = displayName;
			}
		};
		
		/**
		 * Returns the caller's default instead of null when no id matches. getById(1, TagMode.Off)
		 * yields Automatic, and getById(7, TagMode.Off) yields Off.
		 */
		public static TagMode getById(int id,TagMode defaultValue)
		{
			for(TagMode tagMode:TagMode.values())
			{
				if(tagMode.id==id)
				{
					return tagMode;
				}
			}
			return defaultValue;
		}
	}

    /**
     * Each constant lists its format's extensions, first one first. Because JPEG lists two, the
     * Image category list begins jpg, jpeg, png.
     */
    public static enum ImageType
    {
		 JPEG("jpg","jpeg")
		,PNG("png")
		,GIF("gif")
		,TIFF("tiff")
		,BMP("bmp")
		,HEIC("heic")
		,WebP("webp")
		,SVG("svg")
		;
    	
    	/**
    	 * The varargs array is stored as passed. final fixes only the reference, so the public
    	 * array's elements remain writable by any caller, and that would alter future builds of
    	 * the Image list.
    	 */
    	public final String[] extentions;
		private ImageType(String...extentions)
		{
			this.extentions=extentions;
		}
    }
    /**
     * Extensions can repeat across constants. This class only reads the flattened list built in
     * getExtentionList, so which constant owns a shared extension has no effect here.
     */
    public static enum VideoType
    {
		  MP4("mp4")
		, AVI("avi")
		, MOV("mov","qt")
		, WMV("wmv","asf")
		, FLV("wmv","flv")
		, WebM("wmv","webm")
		, MPEG2_TS("m2ts","ts")
		, MPEG2_PS("mpeg","mpg")
		, MKV("mkv")
		, ASF("asf","wmv")
		, VOB("asf","vob")
		;
    	
    	public final String[] extentions;
		private VideoType(String...extentions)
		{
			this.extentions=extentions;
		}
    }
	
	/**	圧縮 */
	public static enum CompressionExtention
	{
		 /**
		  * The name becomes the extension unless a value is given. Explicit values are used where
		  * the extension cannot be a Java identifier: _7z becomes "7z" and tar_gz becomes
		  * "tar.gz". z and Z are separate constants, but isTargetExtention compares ignoring case,
		  * so either input matches both.
		  */
		 _7z("7z",null,"7z圧縮ファイル")
		,bz2(null,null,"bzip2圧縮ファイル")
		,gz(null,null,"Gzip圧縮ファイル")
		,hqx(null,null,"Mac OS BinHexファイル")
		, lzh(null,null,"LHA(LHarc)圧縮ファイル")
		, lz(null,null,"lzip圧縮ファイル")
		, rar(null,null,"RAR圧縮ファイル")
		, tar(null,null,"tar(tape archives)アーカイブファイル")
		, tar_gz("tar.gz",null,"tar+gzip圧縮ファイル")
		, tgz(null,null,"tar+gzip圧縮ファイル")
		, tar_bz("tar.bz",null,"tar+bzip圧縮ファイル")
		, tbz(null,null,"tar+bzip圧縮ファイル")
		, tar_bz2("tar.bz2",null,"tar+bzip2圧縮ファイル")
		, tbz2(null,null,"tar+bzip2圧縮ファイル")
		, xz(null,null,"xz圧縮ファイル")
		, z(null,null,"UNIX pack圧縮ファイル")
		, Z(null,null,"UNIX Compress圧縮ファイル")
		, zip(null,null,"ZIP圧縮ファイル")
		, zipw(null,null,"ZIP圧縮ファイル(WinZip)")
		;
		/**
		 * value is the extension without a leading dot. mimeType is null for every constant shown,
		 * so readers of mimeType must allow null.
		 */
		public final String value;
		public final BsMimeUtil.MimeType mimeType;
		public final String note;
		private CompressionExtention(String value,BsMimeUtil.MimeType mimeType, String note)
		{
			if(value==null)
			{
				this.value=name();
			}
			else
			{
				this.value=value;
			}
			this.mimeType= mimeType;
			this.note = note;
		}
	}
	
	/**	フィード */
	public static enum FeedExtention
	{
		/**
		 * All three constants use their names as values. json also exists in NewExtention, but the
		 * Tika list takes it only from here.
		 */
		rss(null,null,null)
		,atom(null,null,null)
		,json(null,null,null)
		;
		public final String value;
		public final BsMimeUtil.MimeType mimeType;
		public final String note;
		private FeedExtention(String value,BsMimeUtil.MimeType mimeType, String note)
		{
			if(value==null)
			{
				this.value=name();
			}
			else
			{
				this.value=value;
			}
			this.mimeType= mimeType;
			this.note = note;
		}
	}
	
	/*
	 * 	 OpenDocument
	*     OpenDocument は OpenOffice.org プロジェクトが開発し Oasis 規格になったオフィス文書の国際標準 オープン規格です。
	*       *.odb   	OpenDocument   	データベース
	*       *.ods   	OpenDocument   	表計算
	*       *.odp   	OpenDocument   	プレゼンテーション
	*       *.odg   	OpenDocument   	図形
     */
	public static enum OpenDocumentExtention
	{
 	     /**
 	      * note packs a Japanese kind label and the MIME type text joined by a colon. mimeType
 	      * itself is null for every constant, so the MIME type appears only inside note.
 	      */
 	     odt(null,null,"ワープロ:application/vnd.oasis.opendocument.text")

		,ods(null,null,"表計算:application/vnd.oasis.opendocument.spreadsheet")

 		,odp(null,null,"プレゼンテーション:application/vnd.oasis.opendocument.presentation")

 		,odg(null,null,"図形:application/vnd.oasis.opendocument.graphics")

 		,odc(null,null,"グラフ:application/vnd.oasis.opendocument.chart")

 		,odf(null,null,"数式:application/vnd.oasis.opendocument.formula")

 		,odi(null,null,"イメージ:application/vnd.oasis.opendocument.image")

 		,odm(null,null,"マスタードキュメント:application/vnd.oasis.opendocument.text-master")
 		
 		,odb(null,null,"データベース:application/vnd.oasis.opendocument.base")
 		;
		public final String value;
		public final BsMimeUtil.MimeType mimeType;
		public final String note;
		private OpenDocumentExtention(String value,BsMimeUtil.MimeType mimeType, String note)
		{
			if(value==null)
			{
				this.value=name();
			}
			else
			{
				this.value=value;
			}
			this.mimeType= mimeType;
			this.note = note;
		}

	}
	
	/**	iWork */
	public static enum IWorkExtention
	{
         /**
          * The names are the extensions. key also appears as a NewExtention constant, but only
          * this enum feeds the Tika list.
          */
         pages      (null,null,"Pages")

		,numbers    (null,null,"Numbers")

 		,key        (null,null,"Keynote")
 		;
		public final String value;
		public final BsMimeUtil.MimeType mimeType;
		public final String note;
		private IWorkExtention(String value,BsMimeUtil.MimeType mimeType, String note)
		{
			if(value==null)
			{
				this.value=name();
			}
			else
			{
				this.value=value;
			}
			this.mimeType= mimeType;
			this.note = note;
		}
		
	}
	
	/**	Java */
	public static enum JavaExtention
	{
		 /**
		  * _class carries the explicit value "class", because class is a reserved word and cannot
		  * be used as a constant name.
		  */
		 java(null,null,null)
		,_class("class",null,null)
		;
		public final String value;
		public final BsMimeUtil.MimeType mimeType;
		public final String note;
		private JavaExtention(String value, BsMimeUtil.MimeType mimeType, String note)
		{
			if(value==null)
			{
				this.value=name();
			}
			else
			{
				this.value=value;
			}
			this.mimeType=mimeType;
			this.note = note;
		}
		
	}
	
    /* 	WordPerfect
    	*.wpd  	 	The standard, modern WordPerfect Document format (v6.0 to present).
    	*.wpt 	 	WordPerfect Template files, often used in PerfectExpert projects.
    	*.wp*			Legacy extensions indicating the WordPerfect version (e.g., .wp5 for WordPerfect 5.x).
    	*.wpg  		WordPerfect Graphics file, used for vector and bitmap images within documents. 
	*/
	public static enum WordPerfectExtention
	{
		 /**
		  * wp4 to wp7 are listed one by one because isTargetExtention matches whole extensions
		  * (ignoring case) rather than patterns.
		  */
		 wpd(null,null,"The standard, modern WordPerfect Document format (v6.0 to present).")
		,wpt(null,null,"WordPerfect Template files, often used in PerfectExpert projects.")
		,wp(null,null,"Legacy extensions indicating the WordPerfect version (e.g., .wp5 for WordPerfect 5.x).")
		,wp4(null,null,"Legacy extensions indicating the WordPerfect version (e.g., .wp5 for WordPerfect 5.x).")
		,wp5(null,null,"Legacy extensions indicating the WordPerfect version (e.g., .wp5 for WordPerfect 5.x).")
		,wp6(null,null,"Legacy extensions indicating the WordPerfect version (e.g., .wp5 for WordPerfect 5.x).")
		,wp7(null,null,"Legacy extensions indicating the WordPerfect version (e.g., .wp5 for WordPerfect 5.x).")
		,wpg(null,null,"WordPerfect Graphics file, used for vector and bitmap images within documents. ")
		;
		public final String value;
		public final BsMimeUtil.MimeType mimeType;
		public final String note;
		private WordPerfectExtention(String value,BsMimeUtil.MimeType mimeType,String note)
		{
			if(value==null)
			{
				this.value=name();
			}
			else
			{
				this.value=value;
			}
			this.mimeType= mimeType;
			this.note = note;
		}
	}
	
	
	/**
	 * A broad catalogue of extensions with descriptive notes. Within this class only txt, xml,
	 * dtd, svg, epub, rtf, chm, mp3 and the text encodings used by textFileExtentions are read. An
	 * explicit value is given where the extension cannot be an identifier: for_ gives "for", _3gp
	 * gives "3gp", _123 gives "123", c__ gives "C++" and utf_8 gives "utf-8".
	 */
	public static enum NewExtention
	{
		  mhtml(null,null,"MHTML(MIME Encapsulation of Aggregate HTML)")

        //*.shtm,*.shtmlはSSIに設定できる
		, mht(null,null,"MHTML(MIME Encapsulation of Aggregate HTML)")
		, shtml(null,null,"SSI(Server Side Includes)")
		,xhtml(null,null,"XHTML(eXtensible HyperText Markup Language)")
		,cshtml(null,null,"CSHTML(C# HTML)")
		,css(null,null,"CSS(Cascading Style Sheets)")
		,sass(null,null,"Sass(Syntactically Awesome Stylesheets)ファイル(SASS構文)")
		,scss(null,null,"Sass(Syntactically Awesome Stylesheets)ファイル(SCSS構文)")
		,less(null,null,"Less(Leaner CSS)")
		,xsl(null,null,"XSL(eXtensible Stylesheet Language)ファイル")

		,dtd(null,null,"DTD(Document Type Definition)")
		,cgi(null,null,"CGI(Common Gateway Interface)")
		,a  (null,null,"アセンブリソースファイル")
		,asm (null,null,"アセンブリソースファイル")
		,cbl (null,null,"COBOLソースファイル")
		,cob (null,null,"COBOLソースファイル")
		,f  (null,null,"FORTRANソースファイル")
		,for_ ("for"  ,null,"FORTRANソースファイル")
		,f90  (null,null,"FORTRANソースファイル")
		,lisp   (null ,null,"LISPソースファイル")
		,lsp   (null ,null,"LISPソースファイル")
		,l     (null ,null,"LISPソースファイル")
		,c     (null ,null,"C言語ソースファイル")
		,o     (null ,null,"C言語オブジェクトファイル。(Linux)")
		//MSDos
		,obj     (null ,null,"C言語オブジェクトファイル。(Windows)")
		,h     (null ,null,"C言語ヘッダファイル")
		,c__   ("C++",null,"C++ソースファイル")
		,cpp   (null ,null,"C++ソースファイル")
		,cxx   (null ,null,"C++ソースファイル")
		,cp    (null ,null,"C++ソースファイル")
		,cc    (null ,null,"C++ソースファイル")
		,hpp   (null ,null,"C++ヘッダファイル。")
		,cs    (null ,null,"C#ソースファイル。")
		,awk   (null ,null,"AWKファイル")
		,asp   (null ,null,"ASP(Active Server Pages)ファイル。")
		,tcl   (null,null ,"TCLファイル")
		,java  (null,null ,"Javaソースファイル")
		,class_(null,null,"Java実行ファイ")
		,jar   (null,null ,"Java実行アーカイブファイル")
		,jsp   (null,null ,"JavaServer Pagesファイル")
		,js    (null,null ,"JavaScriptソースファイル")
		,ts    (null,null ,"TypeScriptソースファイル")
		,pl    (null,null ,"Perlスクリプトファイル")
		,pm    (null,null ,"Perlモジュールファイル")
		,raku  (null,null ,"Rakuソースファイ")
		,php   (null,null ,"PHP(PHP: Hypertext Preprocessor)ファイル")
		,rb    (null,null ,"Rubyファイル")
		,py    (null,null ,"Pythonソースファイル")
		,pyc   (null,null ,"Pythonコンパイル済ファイル")
		,pyd   (null,null ,"Pythonダイナミックリンクライブラリ")
		,sh    (null,null ,"シェルファイル")
		,csh   (null,null ,"C Shellファイル")
		,tcsh  (null,null ,"tcshファイル")
		,bash  (null,null ,"Bashシェルファイル")
		,zsh   (null,null ,"Z Shellファイル")
		,bat   (null,null ,"Windowsバッチファイル")
		,ps1   (null,null ,"PowerShellスクリプトファイル")
		,vb    (null,null ,"Visual Basicソースファイル")
		,bas   (null,null ,"Visual Basicソースファイル")
		,vbs   (null,null ,"VBS(VBScript)スクリプトファイル")
		,go    (null,null ,"Go言語ソースファイル")
		,kt    (null,null ,"Kotlinソースファイル")
		,kts   (null,null ,"Kotlinスクリプトファイル")
		,hs    (null,null ,"Haskellソースファイル")
		,lhs   (null,null ,"Haskellファイル(リテラル形式)")
		,rs    (null,null ,"Rustソースファイル")
		,scala (null,null ,"Scalaソースファイル")
		,groovy(null,null ,"Groovyソースファイル")
		,txt   (null,null,"テキストファイル")
		,text  (null,null,"テキストファイル")
		,ascii   (null,null,"ASCII(American Standard Code for Information Interchan ge)ファイル")
		,utf8    (null,null,"UTF-8ファイル")
		,utf_8    ("utf-8",null,"UTF-8ファイル")
		,euc     (null,null,"EUC-JP(Extended UNIX Code Packed Format for Japanese)ファイル")
		,sjis    (null,null,"Shift_JISテキストファイル")
		,jis     (null,null,"JIS漢字テキストファイル")
		,big5    (null,null,"Big5テキストファイル(中国語)")
		,ani   (null,null,"ANI(ANImation)ファイル。Windowsアニメーションカーソル")
		,apng   (null,null,"APNG(Animated Portable Network Graphics)")
		,avif   (null,null,"AVIF(AV1 Image File Format)")
		,bmp   (null,null,"BMP(Microsoft Windows Bitmap Image)")
		,dib   (null,null,"DIB(Device Independent Bitmap)")
		,gif   (null,null,"GIF(Graphics Interchange Format)")
        ,ico   (null,null,"ICO(Microsoft Windows Icon)")
        ,jpeg  (null,null,"JPEG(Joint Photographic Experts Group)")
        ,jpg   (null,null,"JPEG(Joint Photographic Experts Group)")
        ,pbm   (null,null,"PNM-PBM(Portable BitMap format)")
        ,pgm   (null,null,"PNM-PGM(Portable GrayMap format)")
        ,png   (null,null,"PNG(Portable Network Graphics)")
        ,pnm   (null,null,"PNM(Portable aNy Map)")
        ,pom   (null,null,"PNM-PPM(Portable PixMap format)")
        ,ps    (null,null,"PostScriptファイル")
        ,eps   (null,null,"PostScriptファイル")
        ,epsf  (null,null,"PostScriptファイル")
        ,svg   (null,null,"SVG(Scalable Vector Graphics)(非圧縮)")
        ,svgz  (null,null,"SVG(Scalable Vector Graphics)(圧縮)")
        ,tiff  (null,null,"TIFF(Tagged Image File Format)")
        ,webp  (null,null,"WebP(Web Picture)")
        ,wmf   (null,null,"WMF(Windows Metafile)")
        ,xbm   (null,null,"XBM(X Bitmap)")
        ,aac   (null,null,"AAC(Advanced Audio Coding)")
        ,afc   (null,null,"AIFF(Audio Interchange File Format)")
        ,aif   (null,null,"AIFF(Audio Interchange File Format)")
        ,aifc  (null,null,"AIFF(Audio Interchange File Format)")
        ,aiff  (null,null,"AIFF(Audio Interchange File Format)")
        ,au    (null,null,"AU(Sun Audio File)")
        ,f4a   (null,null,"Flash Video(Audio for Adobe Flash Player)")
        ,f4b   (null,null,"Flash Video(Audio Book for Adobe Flash Player)")
        ,m4a   (null,null,"MP4(MPEG-4) Audioファイル")
        ,midi  (null,null,"MIDI(Musical Instrument Digital Interface)")
        ,mid   (null,null,"MIDI(Musical Instrument Digital Interface)")
        ,mp3   (null,null,"MP3(MPEG-1 Audio Layer-3)")
        ,ra    (null,null,"RealAudioファイル")
        ,ram   (null,null,"RealAudioメタファイル")
        ,wav   (null,null,"WAV(RIFF waveform Audio Format)")
        ,wma   (null,null,"WMA(Windows Media Audio)")
        ,_3gp  ("3gp",null,"3GPP(Third Generation Partnership Project)")
        ,asf   (null,null,"ASF(Advanced Systems Format)")
        ,avi   (null,null,"AVI(Audio Video Interleave)")
        ,dcr   (null,null,"Adobe Shockwave関連ファイル")
        ,dir   (null,null,"Adobe Shockwave関連ファイル")
        ,dxr   (null,null,"Adobe Shockwave関連ファイル")
        ,w3d   (null,null,"Adobe Shockwave 3Dファイル")
        ,f4v   (null,null,"Flash Video(Video for Adobe Flash Player)")
        ,f4p   (null,null,"Flash Video(Protected Video for Adobe Flash Player)")
        ,flv   (null,null,"Flash Videoファイル")
        ,jp2   (null,null,"JPEG 2000ファイル")
        ,mov   (null,null,"QuickTimeファイル")
        ,qt    (null,null,"QuickTimeファイル")
        ,mpeg  (null,null,"MPEG-1(Moving Picture Experts Group 1)")
        ,mpg   (null,null,"MPEG-1(Moving Picture Experts Group 1)")
        ,m2p   (null,null,"MPEG-2(Moving Picture Experts Group 2)")
        ,m4v   (null,null,"MP4(MPEG-4) Videoファイル")
        ,mp4   (null,null,"MP4(MPEG-4 Part 14)")
        ,rm    (null,null,"RealMediaファイル")
        ,vdo   (null,null,"VDO(VDOLive Media File)")
        ,webm  (null,null,"WebMファイル")
        ,wmv   (null,null,"WMV(Windows Media Video)")
        ,wpl   (null,null,"Windows Media Playerリストファイル")
        ,wrl   (null,null,"VRMLVirtual Reality Modeling Language)ファイル(非圧縮)")
        ,wrz   (null,null,"VRMLVirtual Reality Modeling Language)ファイル(圧縮)")
        ,fnt   (null,null,"Windowsの古い形式のフォントファイル")
        ,fon   (null,null,"Windowsのフォントファイル")
        ,dfont (null,null,"TTF(TrueType Font)フォントファイル")
        ,eot   (null,null,"EOT(Embedded OpenType)フォントファイル")
        ,otc   (null,null,"OTC(OpenType Collection)フォントファイル")
        ,otf   (null,null,"OTF(OpenType Font)フォントファイル")
        ,ttc   (null,null,"TTF(TrueType Font Collection)フォントファイル")
        ,ttf   (null,null,"TTF(TrueType Font)フォントファイル")
        ,woff  (null,null,"WOFF(Web Open Font Format)フォントファイル")
        ,woff2 (null,null,"WOFF(Web Open Font Format 2)フォントファイル")
        ,chm   (null,null,"Compiled HTML Helpファイル")
        ,com   (null,null,"COM(Command)ファイル。Windowsの実行ファイル")
        ,cur   (null,null,"カーソル(Windows Cursor) ファイル")
        ,dll   (null,null,"DLL(Dynamic Link Library)ファイル")
        ,exe   (null,null,"EXE(EXEcutable)実行ファイル")
        ,hlp   (null,null,"Windowsのヘルプファイル")
        ,ini   (null,null,"INIファイル。Winodws設定ファイル")
        ,inf   (null,null,"セットアップ情報ファイル")
        ,lnk   (null,null,"Windows リンクファイル")
        ,mui   (null,null,"Windows MUI(Multilingual User Interface)ファイル)")
        ,ocx   (null,null,"OCX(Component Object Model)ファイル")
        ,reg   (null,null,"Winodwsレジストリファイル")
        ,rts   (null,null,"Windows Rich Text Format")
        ,scr   (null,null,"Windows スクリーンセーバー ファイル")
        ,sys   (null,null,"システムファイル")
        ,so    (null,null,"NIX/LinuxのSO(Shared Object)ファイル")
        ,doc    (null,null,"Microsoft Wordファイル")
        ,docx   (null,null,"Microsoft Wordファイル")
        ,dotxdocx   (null,null,"Microsoft Wordファイル")
        ,xlbdocx   (null,null,"Microsoft Excel設定ファイル")
        ,xls    (null,null,"Microsoft Excelファイル")
        ,xlsx   (null,null,"Microsoft Excelファイル")
        ,xlsm   (null,null,"Microsoft Excel Macro付きファイル")
        ,ppt    (null,null,"Microsoft PowerPointファイル")
        ,pptx   (null,null,"Microsoft PowerPointファイル")
        ,rtf    (null,null,"RTF(Rich Text Format)ファイル")
        ,odb    (null,null,"OpenDocument Databaseファイル")
        ,odc    (null,null,"OpenDocument Chartファイル")
        ,odf    (null,null,"OpenDocument Formulaファイル")
        ,odi    (null,null,"OpenDocument Imageファイル")
        ,odg    (null,null,"OpenDocument Graphicsファイル")
        ,odm    (null,null,"OpenDocument Master Documentファイル")
        ,odp    (null,null,"OpenDocument Presentationファイル")
        ,ods    (null,null,"OpenDocument Spreadsheetファイル")
        ,odt    (null,null,"OpenDocument Textファイル")
        ,xba    (null,null,"OpenOfficeファイル")
        ,xdl    (null,null,"OpenOffice関連ファイル")
        ,ui     (null,null,"LibreOfficeファイル")
        ,uof    (null,null,"UOF(Uniform Office Format)ファイル")
        ,slk    (null,null,"Microsoft Multiplanファイル")
        ,_123   ("123",null,"Lotus 1-2-3")
        ,jxw    (null,null,"一太郎 Ver.2～3ファイル")
        ,jsw    (null,null,"一太郎 Ver.4ファイル。")
		,jaw    (null,null,"jtw 一太郎 Ver.5ファイル")
        ,jbw    (null,null,"一太郎 Ver.6ファイル")
        ,juw    (null,null,"一太郎 Ver.6ファイル")
        ,jfw    (null,null,"一太郎 Ver.7ファイル")
        ,jtd    (null,null,"一太郎 Ver.8～13ファイル")
        ,jtt    (null,null,"一太郎 Ver.8～13ファイル")
        ,jtdc   (null,null,"一太郎 Ver.11～13ファイル(圧縮)")
        ,jttc   (null,null,"一太郎 Ver.11～13ファイル(圧縮)")
        ,jsd    (null,null,"三四郎ファイル")
        ,jst    (null,null,"三四郎ファイル")
        ,fga    (null,null,"筆ぐるめ(Fude Gourmet)関連ファイル")
        ,fgb    (null,null,"筆ぐるめ(Fude Gourmet)関連ファイル")
        ,fgt    (null,null,"筆ぐるめ(Fude Gourmet)関連ファイル")
        ,idx    (null,null,"筆ぐるめ(Fude Gourmet)関連ファイル")
        ,fgl    (null,null,"筆ぐるめレイアウト(Fude Gourmet Layout)ファイル")
        ,fwa    (null,null,"筆まめ(Fude Mame)関連ファイル")
        ,fwb    (null,null,"筆まめ(Fude Mame)関連ファイル")
        ,fzd    (null,null,"筆王関連ファイル")
        ,pdn    (null,null,"筆王ファイル")
        ,hsa    (null,null,"HSA(Hagaki Studio Document)はがきスタジオドキュメントファイル")
        ,hsd    (null,null,"HSA(Hagaki Studio Address)はがきスタジオ住所録ファイル")
        ,ai     (null,null,"Adobe Illustratorファイル")
        ,ait    (null,null,"Adobe Illustratorファイル")
        ,cdr    (null,null,"CorelDRAWファイル")
        ,cgm    (null,null,"CGM(Computer Graphics Metafile)ファイル")
        ,dwg    (null,null,"AutoCAD Drawingファイル")
        ,psd    (null,null,"Adobe Photoshopファイル")
        ,cert   (null,null,"公開鍵証明書(Certificate)ファイル")
        ,crt    (null,null,"公開鍵証明書(Certificate)ファイル")
        ,cer    (null,null,"公開鍵証明書(Certificate)ファイル")
        ,ca     (null,null,"公開鍵証明書(Certificate)ファイル")
        ,csr    (null,null,"証明書署名要求(Certificate Signing Request)ファイル")
        ,ppk    (null,null,"PuTTY鍵ファイル")
        ,pem    (null,null,"PEM(Privacy Enhanced Mail)形式ファイル")
        ,key    (null,null,"秘密鍵(Key)ファイル")
        ,azw    (null,null,"Amazon Kindleファイル")
        ,bin    (null,null,"Macバイナリファイル")
        ,bmf    (null,null,"Becky! Internet Mailファイル")
        ,cpe    (null,null,"Microsoft Cover Page Editor")
        ,deb    (null,null,"Debianパッケージファイル")
        ,epub   (null,null,"EPUB(Electronic PUBlication)ファイル")
        ,glsl   (null,null,"GLSL(OpenGL Shading Language)ファイル")
        ,jml    (null,null,"JMeter関連ファイル")
        ,mak    (null,null,"makeファイル")
        ,mk     (null,null,"makeファイル")
        ,man    (null,null,"UNIX/Linuxマニュアルファイル")
        ,mo     (null,null,"Gettext翻訳バイナリファイル")
        ,pdf    (null,null,"PDF(Portable Document Format)ファイル")
        ,po     (null,null,"Gettext翻訳リソースファイル")
        ,rpm    (null,null,"RPM(RPM Package Manager)パッケージファイル")
        ,sl     (null,null,"SSLeayファイル")
        ,swf    (null,null,"SWF(Shockwave Flash)ファイル")
        ,tm     (null,null,"GNU TeXmacsファイル")
        ,vim    (null,null,"Vimファイル")
        ,wri    (null,null,"Microsoft Writeファイル")
        ,csv    (null,null,"CSV(Comma-Separated Values)ファイル")
        ,tsv    (null,null,"TSV(Tab-Separated Values)ファイル")
        ,b64    (null,null,"Base64エンコードファイル")
        ,uue    (null,null,"uuencodeファイル")
        ,json   (null,null,"JSON(JavaScript Object Notation)ファイル")
        ,yaml   (null,null,"YAML(YAML Ain't a Markup Language)データファイル")
        ,yml    (null,null,"YAML(YAML Ain't a Markup Language)データファイル")
        ,xml    (null,null,"XML(Extensible Markup Language)")
        ,dbf    (null,null,"dBASEファイル")
        ,iso    (null,null,"ISO 9660。CD-ROM データ形式")
        ,bak    (null,null,"バックアップ(Backup)ファイル")
        ,bk     (null,null,"バックアップ(Backup)ファイル")
        ,cmd    (null,null,"コマンド(Command)ファイル")
        ,cnt    (null,null,"カウント(Count)ファイル")
        ,config (null,null,"コンフィグ(Configuration)ファイル")
        ,conf   (null,null,"コンフィグ(Configuration)ファイル")
        ,cnf    (null,null,"コンフィグ(Configuration)ファイル")
        ,cf     (null,null,"コンフィグ(Configuration)ファイル")
        ,dat    (null,null,"データ(Data)ファイル")
        ,data   (null,null,"データ(Data)ファイル")
        ,db     (null,null,"データベース(Database)ファイル。")
        ,def    (null,null,"定義(Definition)ファイル")
        ,dict   (null,null,"辞書(Dictionary)ファイル")
        ,dic    (null,null,"辞書(Dictionary)ファイル")
        ,enc    (null,null,"エンコード(Encode)データ")
        ,fmt    (null,null,"フォーマット(Format)ファイル")
        ,inc    (null,null,"インクルード(Include)ファイル")
        ,lib    (null,null,"ライブラリ(Library)ファイル")
        ,lng    (null,null,"言語(Language)ファイル")
        ,lock   (null,null,"ロック(Lock)ファイル")
        ,loc    (null,null,"ロック(Lock)ファイル")
        ,log    (null,null,"ログ(Log)ファイル")
        ,lst    (null,null,"リスト(List)ファイル")
        ,map    (null,null,"マップ(Map)ファイル")
        ,msg    (null,null,"メッセージ(Message)ファイル")
        ,old    (null,null,"古い(Old)ファイル")
        ,orig   (null,null,"オリジナル(Original)のファイルの意味")
        ,org    (null,null,"オリジナル(Original)のファイルの意味")
        ,pak    (null,null,"パッケージ(Package)ファイル")
        ,temp   (null,null,"テンポラリ(Temporary)ファイル")
        ,tmp    (null,null,"テンポラリ(Temporary)ファイル")
 		;
		/**
		 * value is what the rest of the code reads; note is descriptive text only, and mimeType is
		 * null for every constant shown.
		 */
		public final String value;
		public final BsMimeUtil.MimeType mimeType;
		public final String note;
		/**
		 * This uses the same fallback as the other extension enums: a null value means the
		 * constant name is the extension.
		 */
		private NewExtention(String value,BsMimeUtil.MimeType mimeType, String note)
		{
			if(value==null)
			{
				this.value=name();
			}
			else
			{
				this.value=value;
			}
			this.mimeType= mimeType;
			this.note = note;
		}
	}
		
	/**
	 * Nine encoding and text extensions taken from NewExtention values, with both "utf8" and
	 * "utf-8" present via utf8 and utf_8. The array is public and non-final, so both the reference
	 * and its elements can be changed by other code.
	 */
	public static String[] textFileExtentions
		={ NewExtention.txt.value
		, NewExtention.text.value
		, NewExtention.ascii.value
		, NewExtention.utf8.value
		, NewExtention.utf_8.value
		, NewExtention.euc.value
		, NewExtention.sjis.value
		, NewExtention.jis.value
		, NewExtention.big5.value
	   };
	
	/**
	 * Column-name enum for one table. Each constant computes its table name and qualified column
	 * name once, at construction, and fullName substitutes the caller's alias for the table name.
	 */
	public static enum xfil_crawl implements XsysTableColumnName
	{
		id;

		/**
		 * The table name is the matching TableName constant's name. Keeping the enum name and the
		 * TableName entry identical is what ties the two together.
		 */
		private final String tableName=TableName.xfil_crawl.name();
		/**
		 * Instance field initializers run in textual order, so tableName is already set when this
		 * line reads it. Placing this line above tableName would pass null to
		 * createTableColumnName.
		 */
		private final String tableColumnName=MmdUtil.createTableColumnName(tableName, name());

		public String tableName(){return tableName;}
		public String columnName(){return name();}
		public String tableColumnName(){return tableColumnName;}
		/**
		 * The alias goes through the same MmdUtil.createTableColumnName call as tableColumnName,
		 * so aliased and unaliased names are built the same way.
		 */
		public String fullName(String tabelAlias){return MmdUtil.createTableColumnName(tabelAlias,columnName());}
	}
	/**
	 * Same structure as xfil_crawl, for the crawler table, which exposes only its id column here.
	 */
	public static enum xfil_crawler implements XsysTableColumnName
	{
		id;

		private final String tableName=TableName.xfil_crawler.name();
		private final String tableColumnName=MmdUtil.createTableColumnName(tableName, name());

		public String tableName(){return tableName;}
		public String columnName(){return name();}
		public String tableColumnName(){return tableColumnName;}
		public String fullName(String tabelAlias){return MmdUtil.createTableColumnName(tabelAlias,columnName());}
	}
	/**
	 * The entity table has ten columns. Trailing underscores, as in directory_, name_ and size_,
	 * belong to the column name itself, because columnName returns name() unchanged.
	 */
	public static enum xfil_entity implements XsysTableColumnName
	{ id, index_group_id, crawl_id, directory_, name_, size_, tag, duration_millis,thumbnail_files,image_files;

		private final String tableName=TableName.xfil_entity.name();
		private final String tableColumnName=MmdUtil.createTableColumnName(tableName, name());

		public String tableName(){return tableName;}
		public String columnName(){return name();}
		public String tableColumnName(){return tableColumnName;}
		public String fullName(String tabelAlias){return MmdUtil.createTableColumnName(tabelAlias,columnName());}
	}
	/**
	 * Same structure again, for the file-handle configuration table, which exposes only id.
	 */
	public static enum xfil_file_handle_config implements XsysTableColumnName
	{
		id;

		private final String tableName=TableName.xfil_file_handle_config.name();
		private final String tableColumnName=MmdUtil.createTableColumnName(tableName, name());

		public String tableName(){return tableName;}
		public String columnName(){return name();}
		public String tableColumnName(){return tableColumnName;}
		public String fullName(String tabelAlias){return MmdUtil.createTableColumnName(tabelAlias,columnName());}
	}
	/**
	 * Same structure again, for the index-group table; xfil_entity refers to it through
	 * index_group_id.
	 */
	public static enum xfil_index_group implements XsysTableColumnName
	{
		id;

		private final String tableName=TableName.xfil_index_group.name();
		private final String tableColumnName=MmdUtil.createTableColumnName(tableName, name());

		public String tableName(){return tableName;}
		public String columnName(){return name();}
		public String tableColumnName(){return tableColumnName;}
		public String fullName(String tabelAlias){return MmdUtil.createTableColumnName(tabelAlias,columnName());}
	}
	
	/**
	 * One KiB computed by BsSIUnitUtil from BigDecimal.ONE and converted to double at class
	 * initialization. The field is not final, so it can be reassigned.
	 */
	public static double _1KiB = BsSIUnitUtil.binaryByte(BigDecimal.ONE,BsSIUnitUtil.BinaryByteUnit.KiB).doubleValue();
    
    public static final int PROPITID_path01 = 1011;
    
    public static final int first_caracters_size = 500;
    
    public static final int priorityDefault = 100;

	/**
	 * A compile-time constant, so its value is inlined and available inside SitePropertyKey's
	 * constructor regardless of initialization order. It also matches the leading part of every
	 * TableName constant.
	 */
	public static final String PREFIX = "xfil_";
	
	/**	サイトプロパティのキー */
	public static enum SitePropertyKey
	{
		filePathDisplay					(null, "File Path Display")
		,videoFileLink                  (null, "Video File Link")
		,hlsSegmentFileCreation         (null, "HLS Segment File Creation")
		,storageInformationDisplay		(null, "Storage Information Display")
		;
		
		public final String key;
		public final String displayName;
		/**
		 * key defaults to PREFIX plus the name, so filePathDisplay gets "xfil_filePathDisplay".
		 * Every constant supplies a displayName, so the name fallback for displayName is not
		 * reached by the shown constants.
		 */
		SitePropertyKey(String key,String displayName)
		{
			if(key==null)
			{
				this.key = XfilConstants.PREFIX+name();
			}
			else
			{
				this.key = key;
			}
			
			if(displayName==null)
			{
				this.displayName = name();
			}
			else
			{
				this.displayName = displayName;
			}
		}
	}
	 
	/**
	 * Not final, so code elsewhere can switch the thumbnail resolution for every later reader.
	 */
	public static  AwtUtil.ScreenResolution thumbnailResolution = AwtUtil.ScreenResolution._240p;
	/**
	 * Takes the first element of the JPG image type's extension array, read once at class
	 * initialization.
	 */
	public static final String  thumbnailFileExtention = AwtImageUtil.ImageFileType.JPG.extentions[0];
	/**
	 * Quality factor applied to JPEG output, where 0.85f sits between the 0 and 1 ends of the
	 * usual quality scale.
	 */
	public static final  float jpegCompressionQuality = 0.85f;
	
	/**
	 * Holds only the Video and Image handlers, in that order. Callers iterating this array see no
	 * other handler.
	 */
	public static final FileHandlerDef[] fileHandlers1={ FileHandlerDef.Video, FileHandlerDef.Image };
	
	
	/**
	 * These names serve as table names for the column enums above. xfil_web_page has no column
	 * enum in this class.
	 */
	public static enum TableName
	{
		 xfil_crawl
		,xfil_crawler
		,xfil_entity
		,xfil_file_handle_config
		,xfil_index_group
		,xfil_web_page
		;
	}
	
	
	/**
	 * Each displayName is assembled when the enum initializes, from the BsWords singleton's words
	 * plus an ascending or descending suffix in brackets, so the text reflects BsWords at that
	 * moment.
	 */
	public static enum DisplayOrder
	{// DisplayOrderCode
		 NULL(null,null)
		,ID(null, BsWords.getInstance().id+"("+BsWords.getInstance().ascending+")")
		,ID_DESC(null, BsWords.getInstance().id+"("+BsWords.getInstance().descending+")")
		,Name(null, BsWords.getInstance().fileName+"("+BsWords.getInstance().ascending+")")
		,Name_DESC(null, BsWords.getInstance().fileName+"("+BsWords.getInstance().descending+")")
		,RegistrationDateTime(null, BsWords.getInstance().registrationDateTime+"("+BsWords.getInstance().ascending+")")
		,RegistrationDateTime_DESC(null, BsWords.getInstance().registrationDateTime+"("+BsWords.getInstance().descending+")")
		,ModifiedDateTime(null, BsWords.getInstance().lastUpdatedDateTime+"("+BsWords.getInstance().ascending+")")
		,ModifiedDateTime_DESC(null, BsWords.getInstance().lastUpdatedDateTime+"("+BsWords.getInstance().descending+")")
		,FileSize(null, BsWords.getInstance().fileSize.toPlain()+"("+BsWords.getInstance().ascending+")")
		,FileSize_DESC(null, BsWords.getInstance().fileSize.toPlain()+"("+BsWords.getInstance().descending+")")
		;
		
		public final String code;
		public final String displayName;
		/**
		 * code falls back to name(), but displayName is stored as given, with no fallback. NULL
		 * therefore keeps a null displayName, unlike the other enums in this class.
		 */
		private DisplayOrder(String code,String displayName)
		{
			if(code==null)
			{
				this.code=name();
			}
			else
			{
				this.code=code;
			}
			this.displayName=displayName;
		}
		/**
		 * Case-sensitive match on code: "FileSize_DESC" returns FileSize_DESC, while an unknown
		 * value or null returns null, not the NULL constant.
		 */
		public static DisplayOrder getByCode(String value) {
			for(DisplayOrder orderMenu:DisplayOrder.values())
			{
				if(orderMenu.code.equals(value))
				{
					return orderMenu;
				}
			}
			return null;
		}
	}
	
}
