/*
 * Supplies the module's interface labels as one shared word set per language, held in a static
 * English instance and a Japanese instance created on first request. Each instance gets its
 * English strings and BsWordPack combinations from field initializers, and init() then adds five
 * packs that are built in code. For Japanese, the instance is built as English first, and
 * setJapanese() then overwrites a chosen subset of fields with Japanese words, word orders and
 * particles. Any field that setJapanese() does not reassign keeps its English value in the
 * Japanese instance, including the message strings and several packs.
 */
package jp.co.talrilia.module.xfil.common;

import java.io.Serializable;

import jp.co.talrilia.base.util.BsAbstractWords;
import jp.co.talrilia.base.util.BsISO;
import jp.co.talrilia.base.util.BsLocaleUtil;
import jp.co.talrilia.base.util.BsWordPack;
import jp.co.talrilia.base.util.BsWords;

/**
 * Words
 */
public class XfilWords extends BsAbstractWords implements Serializable {

    /** serialVersionUID */
    private static final long serialVersionUID = 926338498236579280L;

    /** instance */
    private static final XfilWords en = new XfilWords();

    /** instance for ja */
    private static XfilWords ja;

    /**
     * Constructor.
     */
    private XfilWords() {
        // Runs after every field initializer, so the English packs already exist when init() adds
        // the five packs that are built in code (Capturing, CapturingResolution, Path, Setting,
        // Timing) and sets the language to English.
        init();
    }

    /**
     * @param langageCode langage code
     * @return instance
     */
    public static XfilWords getInstance(String langageCode) {
        // English is the fallback for any code that is not Japanese. A null code also lands here,
        // because String.equalsIgnoreCase(null) returns false rather than throwing.
        XfilWords words = en;
        // The comparison ignores case, so "JA" and "ja" both select the Japanese instance when
        // they match the Japanese ISO 639 code.
        if (BsISO.ISO_639.Japanese.code.equalsIgnoreCase(langageCode)) {
            // The Japanese instance is built lazily, only on the first Japanese request, and the
            // same object is reused for every later call.
            if (ja == null) {
                ja = new XfilWords();
                // The constructor has already run init() and set English values, so setJapanese()
                // must run after it for the Japanese words to replace them.
                ja.setJapanese();
            }
            // Reached only on a Japanese match, so callers get either the shared English object or
            // the shared Japanese object, never a fresh copy.
            words = ja;
        }
        return words;
    }

    /**
     * @param words words
     * @return instance
     */
    public static XfilWords getInstance(BsAbstractWords words) {
        // Reuses the language of an existing word set: its ISO 639 code goes through the string
        // overload, so a non-Japanese set yields the English instance. A null argument throws a
        // NullPointerException when getIso639() is called on it.
        return getInstance(words.getIso639().code);
    }

    /**
     * @return instance
     */
    public static XfilWords getInstance() {
        // Picks the instance from the language code that BsLocaleUtil reports, with the same
        // fallback to English for anything other than Japanese.
        return getInstance(BsLocaleUtil.getIso639().code);
    }

    /**
     * LineBreak default
     */
    boolean lineBreak = true;

    /**
     * ConnectWord default
     */
    boolean connectWord = false;

    /**
     * Capture
     */
    public String capture = "Capture";

    /**
     * Crawl
     */
    public String crawl = "Crawl";

    /**
     * Crawler
     */
    public String crawler = "Crawler";

    /**
     * Delete Index.
     */
    public BsWordPack deleteIndex = new BsWordPack(lineBreak, connectWord, BsWords.getInstance().delete, BsWords.getInstance().index);

    /**
     * FFmpeg
     */
    public String FFmpeg = "FFmpeg";

    /**
     * FFprobe
     */
    public String FFprobe = "FFprobe";

    /**
     * Filer
     */
    public String filer = "Filer";

    /**
     * Full Text.
     */
    public BsWordPack fullText = new BsWordPack(lineBreak, connectWord, BsWords.getInstance().full, BsWords.getInstance().text);

    /**
     * Full Text Column.
     */
    public BsWordPack fullTextColumn = new BsWordPack(lineBreak, connectWord, BsWords.getInstance().full, BsWords.getInstance().text, BsWords.getInstance().column);

    /**
     * First 500 characters.
     */
    public BsWordPack first_$_caracters = new BsWordPack(lineBreak, connectWord, BsWords.getInstance().first, Integer.valueOf(500), BsWords.getInstance().characters);

    /**
     * Segment
     */
    public String segment = "Segment";

    /**
     * Storage
     */
    public String storage = "Storage";

    /**
     * Thumbnail Column
     */
    public BsWordPack thumbnailColumn = new BsWordPack(lineBreak, connectWord, BsWords.getInstance().thumbnail, BsWords.getInstance().column);

    /**
     * Video
     */
    public String video = "Video";

    /**
     * Video Length
     */
    public BsWordPack videoLength = new BsWordPack(lineBreak, connectWord, video, BsWords.getInstance().length);

    /**
     * Video Length Column
     */
    public BsWordPack videoLengthColumn = new BsWordPack(lineBreak, connectWord, videoLength, BsWords.getInstance().column);

    /**
     * Add Crawler.
     */
    public BsWordPack addCrawler = new BsWordPack(lineBreak, connectWord, BsWords.getInstance().add, crawler);

    /**
     * Capture Interval.
     */
    public BsWordPack captureInterval = new BsWordPack(lineBreak, connectWord, capture, BsWords.getInstance().interval);

    /**
     * Capturing
     */
    public BsWordPack Capturing;

    /**
     * Capturing Resolution
     */
    public BsWordPack CapturingResolution;

    /**
     * Crawler List.
     */
    public BsWordPack crawlerList = new BsWordPack(lineBreak, connectWord, crawler, BsWords.getInstance().list);

    /**
     * Crawler ID.
     */
    public BsWordPack crawlerId = new BsWordPack(lineBreak, connectWord, crawler, BsWords.getInstance().id);

    /**
     * Crawler Name.
     */
    public BsWordPack crawlerName = new BsWordPack(lineBreak, connectWord, crawler, BsWords.getInstance().name);

    /**
     * Crawl ID.
     */
    public BsWordPack crawlId = new BsWordPack(lineBreak, connectWord, crawl, BsWords.getInstance().id);

    /**
     * Crawl History.
     */
    public BsWordPack crawlHistory = new BsWordPack(lineBreak, connectWord, crawl, BsWords.getInstance().history);

    /**
     * Crawl List.
     */
    public BsWordPack crawlList = new BsWordPack(lineBreak, connectWord, crawl, BsWords.getInstance().list);

    /**
     * Crawl Start Date Time.
     */
    public BsWordPack crawlStartDatetime = new BsWordPack(lineBreak, connectWord, crawl, BsWords.getInstance().start, BsWords.getInstance().dateTime);

    /**
     * Delete Missing File Index.
     */
    public BsWordPack deleteMissingFileIndex = new BsWordPack(lineBreak, connectWord, "Delete Missing File Index.");

    /**
     * Display Items Per Page.
     */
    public BsWordPack displayItemsPerPage = new BsWordPack(lineBreak, connectWord, "Display Items Per Page");

    /**
     * Drag And Drop Area.
     */
    public BsWordPack dragAndDropArea = new BsWordPack(lineBreak, connectWord, BsWords.getInstance().dragAndDrop, BsWords.getInstance().area);

    /**
     * Exclusion Path.
     */
    public BsWordPack exclusionPath = new BsWordPack(lineBreak, connectWord, BsWords.getInstance().exclusion, BsWords.getInstance().path);

    /**
     * File Attribute Column.
     */
    public BsWordPack fileAttributeColumn = new BsWordPack(lineBreak, connectWord, BsWords.getInstance().fileAttribute, BsWords.getInstance().column);

    /**
     * File Crawl.
     */
    public BsWordPack fileCrawl = new BsWordPack(lineBreak, connectWord, BsWords.getInstance().file, crawl);

    /**
     * File Existence Check.
     */
    public BsWordPack fileExistenceCheck = new BsWordPack(lineBreak, connectWord, BsWords.getInstance().file, BsWords.getInstance().existence, BsWords.getInstance().check);

    /**
     * File Handler.
     */
    public BsWordPack fileHandler = new BsWordPack(lineBreak, connectWord, BsWords.getInstance().file, BsWords.getInstance().handler);

    /**
     * File Handler Config.
     */
    public BsWordPack fileHandlerConfig = new BsWordPack(lineBreak, connectWord, fileHandler, BsWords.getInstance().config);

    /**
     * File Handler Config List.
     */
    public BsWordPack fileHandlerConfigList = new BsWordPack(lineBreak, connectWord, fileHandlerConfig, BsWords.getInstance().list);

    /**
     * File Handler Selection.
     */
    public BsWordPack fileHandlerSelection = new BsWordPack(lineBreak, connectWord, fileHandler, BsWords.getInstance().selection);

    /**
     * Head Margin
     */
    public BsWordPack headMargin = new BsWordPack(lineBreak, connectWord, BsWords.getInstance().head, BsWords.getInstance().margin);

    /**
     * Index Group.
     */
    public BsWordPack indexGroup = new BsWordPack(lineBreak, connectWord, BsWords.getInstance().index, BsWords.getInstance().group);

    /**
     * Index Group ID.
     */
    public BsWordPack indexGroupId = new BsWordPack(lineBreak, connectWord, indexGroup, BsWords.getInstance().id);

    /**
     * Index Group List.
     */
    public BsWordPack indexGroupList = new BsWordPack(lineBreak, connectWord, indexGroup, BsWords.getInstance().list);

    /**
     * Index ID.
     */
    public BsWordPack indexId = new BsWordPack(lineBreak, connectWord, BsWords.getInstance().index, BsWords.getInstance().id);

    /**
     * Index List.
     */
    public BsWordPack indexList = new BsWordPack(lineBreak, connectWord, BsWords.getInstance().index, BsWords.getInstance().list);

    /**
     * Index Registration.
     */
    public BsWordPack indexRegistration = new BsWordPack(lineBreak, connectWord, BsWords.getInstance().index, BsWords.getInstance().registration);

    /**
     * Maximum number of captures.
     */
    public BsWordPack maximum_number_of_captures = new BsWordPack(lineBreak, connectWord, BsWords.getInstance().maximumNumber, "of", "Captures");

    /**
     * Missing Only.
     */
    public BsWordPack missingOnly = new BsWordPack(lineBreak, connectWord, BsWords.getInstance().missing, BsWords.getInstance().only);

    /**
     * Open File Location.
     */
    public BsWordPack openFileLocation = new BsWordPack(lineBreak, connectWord, BsWords.getInstance().open, BsWords.getInstance().file, BsWords.getInstance().location);

    /**
     * Open By Associated Application.
     */
    public BsWordPack openByAssociatedApplication = new BsWordPack(lineBreak, connectWord, BsWords.getInstance().open, BsWords.getInstance().by, BsWords.getInstance().associated, BsWords.getInstance().application2);

    /**
     * Open Thumbnail Directory.
     */
    public BsWordPack openThumbnailDirectory = new BsWordPack(lineBreak, connectWord, BsWords.getInstance().open, BsWords.getInstance().thumbnail, BsWords.getInstance().directory);

    /**
     * Path
     */
    public BsWordPack Path;

    /**
     * Registration Date Time Column.
     */
    public BsWordPack registrationDateTimeColumn = new BsWordPack(lineBreak, connectWord, BsWords.getInstance().registrationDateTime, BsWords.getInstance().column);

    /**
     * Resolution Column.
     */
    public BsWordPack resolutionColumn = new BsWordPack(lineBreak, connectWord, BsWords.getInstance().resolution, BsWords.getInstance().column);

    /**
     * Segment Directory.
     */
    public BsWordPack segmentDirectory = new BsWordPack(lineBreak, connectWord, video, segment, BsWords.getInstance().directory);

    /**
     * Storage Usage Limit.
     */
    public BsWordPack storageUsageLimit = new BsWordPack(lineBreak, connectWord, storage, BsWords.getInstance().usageLimit);

    /**
     * Setting
     */
    public BsWordPack Setting;

    /**
     * Tag Mode.
     */
    public BsWordPack tagMode = new BsWordPack(lineBreak, connectWord, BsWords.getInstance().tag, BsWords.getInstance().mode);

    /**
     * Tail Margin
     */
    public BsWordPack tailMargin = new BsWordPack(lineBreak, connectWord, BsWords.getInstance().tail, BsWords.getInstance().margin);

    /**
     * Target Path.
     */
    public BsWordPack targetPath = new BsWordPack(lineBreak, connectWord, BsWords.getInstance().target, BsWords.getInstance().path);

    /**
     * Timing
     */
    public BsWordPack Timing;

    /**
     * Video Capture.
     */
    public BsWordPack videoCapture = new BsWordPack(lineBreak, connectWord, video, capture);

    /**
     * Video Capture Condition.
     */
    public BsWordPack videoCaptureCondition = new BsWordPack(lineBreak, connectWord, videoCapture, BsWords.getInstance().condition);

    /**
     * Add Index Group.
     */
    public BsWordPack addIndexGroup = new BsWordPack(lineBreak, connectWord, BsWords.getInstance().add, indexGroup);

    /**
     * Creating segment file...
     */
    public String Creating_segment_file = "Creating segment file...";

    /**
     * The segment file could not be created.
     */
    public String The_segment_file_could_not_be_created = "The segment file could not be created.";

    /**
     * Do you perform 「File Existence Check」
     */
    public String Do_you_perform_File_Existence_Check = "Do you perform 「File Existence Check」";

    /**
     * Do you want to delete the index of groupId=%s.
     */
    public String Do_you_want_to_delete_the_index_of_group_id_$ = "Do you want to delete the index of groupId=%s.";

    /**
     * Deleting index...
     */
    public String Deleting_index = "Deleting index...";

    /**
     * Sets the English language code and builds the five packs that have no initializer. Calling
     * it again on the Japanese instance would reset only these five fields and the language code
     * to English, and would leave the other Japanese fields as they are.
     */
    public void init() {
        // The language code is set before the packs, and setJapanese() later reads it back through
        // getIso639() to choose the base words.
        setIso639(BsISO.ISO_639.English);

        // Capturing has to be assigned before the next line, because CapturingResolution nests it.
        // Built any later, it would receive a null component.
        Capturing = new BsWordPack(lineBreak, connectWord, "Capturing");
        // Nests the Capturing pack itself rather than its text, so this pack contains the pack
        // object that Capturing holds at this moment.
        CapturingResolution = new BsWordPack(lineBreak, connectWord, Capturing, BsWords.getInstance().resolution);
        Path = new BsWordPack(lineBreak, connectWord, "Path");
        Setting = new BsWordPack(lineBreak, connectWord, "Setting");
        // Timing also nests Capturing, so it has to stay below the line that builds Capturing.
        Timing = new BsWordPack(lineBreak, connectWord, Capturing, "Timing");

    }

    /**
     * Turns an already initialised English instance into the Japanese one by reassigning fields in
     * place. The order of statements matters here, because a pack that nests another field takes
     * whatever value that field holds when the pack is built.
     */
    public void setJapanese() {

        // The language code is switched first, so the code read on the next line is the Japanese
        // one.
        setIso639(BsISO.ISO_639.Japanese);
        // This code goes to BsWords.getInstance in most calls below, so the base words come from
        // the word set for that language.
        final String langageCode = getIso639().code;
        // This local variable hides the field of the same name, so every pack below that passes
        // connectWord gets true instead of the field's false. The packs that must stay unconnected
        // pass false literally.
        final boolean connectWord = true;

        // These three strings are reassigned before any pack below uses them, because each pack
        // takes the current value of these fields when it is built.
        capture = "キャプチャー";
        crawl = "クロール";
        crawler = "クローラー";

        // The word order is reversed from English: the noun comes before the verb, so the pack
        // reads crawler then add, not add then crawler.
        addCrawler = new BsWordPack(lineBreak, connectWord, crawler, BsWords.getInstance(langageCode).add);
        captureInterval = new BsWordPack(lineBreak, connectWord, capture, BsWords.getInstance(langageCode).interval);
        Capturing = new BsWordPack(lineBreak, connectWord, capture);
        CapturingResolution = new BsWordPack(lineBreak, connectWord, Capturing, BsWords.getInstance(langageCode).resolution);
        // Unlike most packs here, this one and crawlerList pass a literal false for connectWord,
        // overriding the local true.
        crawlerId = new BsWordPack(lineBreak, false, crawler, BsWords.getInstance(langageCode).id);
        crawlerList = new BsWordPack(lineBreak, false, crawler, BsWords.getInstance(langageCode).list);
        crawlId = new BsWordPack(lineBreak, connectWord, crawl, BsWords.getInstance(langageCode).id);
        crawlHistory = new BsWordPack(lineBreak, connectWord, crawl, BsWords.getInstance(langageCode).history);
        crawlList = new BsWordPack(lineBreak, connectWord, crawl, BsWords.getInstance(langageCode).list);
        crawlerName = new BsWordPack(lineBreak, connectWord, crawler, BsWords.getInstance(langageCode).name);
        crawlStartDatetime = new BsWordPack(lineBreak, connectWord, crawl, BsWords.getInstance(langageCode).start, BsWords.getInstance(langageCode).dateTime);
        // A single literal phrase replaces the English sentence, so this pack has one component
        // and no base words.
        deleteMissingFileIndex = new BsWordPack(lineBreak, connectWord, "欠落ファイルのインデックスを削除");
        displayItemsPerPage = new BsWordPack(lineBreak, connectWord, "表示件数");
        dragAndDropArea = new BsWordPack(lineBreak, connectWord, BsWords.getInstance(langageCode).dragAndDrop, BsWords.getInstance(langageCode).area);
        exclusionPath = new BsWordPack(lineBreak, connectWord, BsWords.getInstance(langageCode).exclusion, BsWords.getInstance(langageCode).path);
        fileAttributeColumn = new BsWordPack(lineBreak, connectWord, BsWords.getInstance(langageCode).fileAttribute, BsWords.getInstance(langageCode).column);
        fileCrawl = new BsWordPack(lineBreak, connectWord, BsWords.getInstance(langageCode).file, crawl);
        headMargin = new BsWordPack(lineBreak, connectWord, BsWords.getInstance(langageCode).head, BsWords.getInstance(langageCode).margin);
        indexGroup = new BsWordPack(lineBreak, connectWord, BsWords.getInstance(langageCode).index, BsWords.getInstance(langageCode).group);
        indexGroupId = new BsWordPack(lineBreak, connectWord, indexGroup, BsWords.getInstance(langageCode).id);
        indexGroupList = new BsWordPack(lineBreak, connectWord, indexGroup, BsWords.getInstance(langageCode).list);
        indexId = new BsWordPack(lineBreak, connectWord, BsWords.getInstance(langageCode).index, BsWords.getInstance(langageCode).id);
        indexList = new BsWordPack(lineBreak, connectWord, BsWords.getInstance(langageCode).index, BsWords.getInstance(langageCode).list);
        // This replaces the English pack of maximumNumber, "of" and "Captures" with just two
        // parts, capture followed by maximumNumber, because the Japanese phrase needs no
        // connecting word.
        maximum_number_of_captures = new BsWordPack(lineBreak, connectWord, capture, BsWords.getInstance(langageCode).maximumNumber);
        missingOnly = new BsWordPack(lineBreak, connectWord, BsWords.getInstance(langageCode).missing, BsWords.getInstance(langageCode).only);
        // Japanese order puts the object and the literal particle "により" before the verb, so the
        // verb open comes last, whereas in English it comes first.
        openByAssociatedApplication = new BsWordPack(lineBreak, connectWord, BsWords.getInstance(langageCode).associated, BsWords.getInstance(langageCode).application2, "により", BsWords.getInstance(langageCode).open);
        openFileLocation = new BsWordPack(lineBreak, connectWord, BsWords.getInstance().file, "の", BsWords.getInstance().location, "を", BsWords.getInstance().open);
        // The particle "を" marks the object before the verb open, which again moves to the end
        // compared with the English pack.
        openThumbnailDirectory = new BsWordPack(lineBreak, connectWord, BsWords.getInstance(langageCode).thumbnail, BsWords.getInstance(langageCode).directory, "を", BsWords.getInstance(langageCode).open);
        Path = new BsWordPack(lineBreak, connectWord, "パス");
        registrationDateTimeColumn = new BsWordPack(lineBreak, connectWord, BsWords.getInstance(langageCode).registrationDateTime, BsWords.getInstance(langageCode).column);
        resolutionColumn = new BsWordPack(lineBreak, connectWord, BsWords.getInstance(langageCode).resolution, BsWords.getInstance(langageCode).column);
        Setting = new BsWordPack(lineBreak, connectWord, "設定");
        tailMargin = new BsWordPack(lineBreak, connectWord, BsWords.getInstance(langageCode).tail, BsWords.getInstance(langageCode).margin);
        Timing = new BsWordPack(lineBreak, connectWord, Capturing, "タイミング");

        // video is reassigned only this late, so only the packs built after this line
        // (videoCapture and videoCaptureCondition) contain the Japanese word. videoLength,
        // videoLength's column pack and segmentDirectory were built in field initializers and keep
        // "Video".
        video = "ビデオ";
        // Has to follow the video and capture assignments above, since both strings are copied in
        // as they stand at this point.
        videoCapture = new BsWordPack(lineBreak, connectWord, video, capture);
        // Nests the videoCapture pack rebuilt on the line above, so this line must stay below it.
        videoCaptureCondition = new BsWordPack(lineBreak, connectWord, videoCapture, BsWords.getInstance(langageCode).condition);

        // Built from the Japanese indexGroup reassigned earlier, with add placed after the noun in
        // Japanese order, the reverse of the English add then indexGroup.
        addIndexGroup = new BsWordPack(lineBreak, connectWord, indexGroup, BsWords.getInstance(langageCode).add);

    }

}
