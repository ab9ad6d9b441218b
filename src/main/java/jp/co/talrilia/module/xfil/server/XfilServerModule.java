/*
 * Registers display metadata for the columns of the xfil_crawl, xfil_crawler, xfil_entity,
 * xfil_index_group and xfil_file_handle_config tables, then makes sure a database profile exists
 * and sets the limits of three task groups in XfilServerUtil. init runs in a fixed order: all the
 * ScfMmdServerUtil.addColumnNameAndModel registrations first, then createProfile, then the task
 * group limits. createProfile opens a session on the "main" session factory and passes it to
 * createProfile_L2. That method returns early when profile 1 is already stored; otherwise it fills
 * a new profile through createProfile_H2 and commits it. clientStarted later opens its own session
 * on the same factory to start the service.
 */
package jp.co.talrilia.module.xfil.server;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.app.common.AfbConstants;
import jp.co.talrilia.base.core.BsBooleanUtil;
import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.mmd.MmdCellAttribute;
import jp.co.talrilia.base.util.BsWordPack;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.datasource.DtsSessionFactory;
import jp.co.talrilia.datasource.DtsSessionFactoryManager;
import jp.co.talrilia.etc.sql.ScfMmdServerUtil;
import jp.co.talrilia.html.util.EtcHtmlUtil;
import jp.co.talrilia.module.xdts.dao.XdtsProfileDAO;
import jp.co.talrilia.module.xdts.model.XdtsProfile;
import jp.co.talrilia.module.xfil.common.XfilConstants;
import jp.co.talrilia.module.xfil.common.XfilWords;
import jp.co.talrilia.scf.server.ScfAbstractServerModule;
import jp.co.talrilia.sql.context.SqlContext_H2;

/**
 * Server module plugged into the ScfAbstractServerModule lifecycle through the overridden init and
 * clientStarted; it declares no fields, so every piece of state it touches lives in the objects
 * returned by the getInstance calls and in the database.
 */
public class XfilServerModule
    extends ScfAbstractServerModule
{

    /**
     * Column keys are table-qualified names of the form "table.column". The id columns take theirs
     * from XfilConstants tableColumnName(), while the rest use string literals, so the literal
     * spelling here is exactly the key that gets registered. Headers are built as HTML by
     * EtcHtmlUtil.toHtml from BsWords and XfilWords word objects, apart from a few literal HTML
     * strings.
     */
    @Override
    public void init()
        throws Exception
    {
        /*
         * xfil_crawl
         */
        ScfMmdServerUtil.addColumnNameAndModel(
            XfilConstants.xfil_crawl.id.tableColumnName(),
            6,
            EtcHtmlUtil.toHtml(XfilWords.getInstance().crawlId),
            4);
        
        ScfMmdServerUtil.addColumnNameAndModel(
            "xfil_crawl.crawler_id",
            6,
            EtcHtmlUtil.toHtml(XfilWords.getInstance().crawlerId),
            4);
        
        ScfMmdServerUtil.addColumnNameAndModel(
            "xfil_crawl.overwrirte",
            6,
            EtcHtmlUtil.toHtml(BsWords.getInstance().overwrirte),
            0);
        
        // The Calendar columns all pass the "yyyy/MM/dd HH:mm:ss" pattern; every Calendar column
        // registered in init uses this same layout.
        ScfMmdServerUtil.addColumnNameAndModel(
            "xfil_crawl.start_timestamp",
            Calendar.class,
            "yyyy/MM/dd HH:mm:ss",
            18,
            EtcHtmlUtil.toHtml(BsWords.getInstance().start, BsWords.getInstance().dateTime),
            0);
        
        ScfMmdServerUtil.addColumnNameAndModel(
            "xfil_crawl.end_timestamp",
            Calendar.class,
            "yyyy/MM/dd HH:mm:ss",
            18,
            EtcHtmlUtil.toHtml(BsWords.getInstance().end, BsWords.getInstance().dateTime),
            0);

        // Builds a lookup from each CrawlStatus id to a cell attribute that carries the constant's
        // name. Keys are boxed as Short, so a lookup succeeds only with a Short key. For a status
        // whose id is 2, the key (short) 2 finds the entry but Integer 2 does not, because
        // Short.equals rejects other wrapper types. If two constants shared an id, the one later
        // in values() order would replace the earlier one.
        Map<Object, Object> crawlSatusIdAndModifierMap = new HashMap<>();
        for (final XfilConstants.CrawlStatus crawlStatus : XfilConstants.CrawlStatus.values()) {
            crawlSatusIdAndModifierMap.put(
                new Short(crawlStatus.id),
                new MmdCellAttribute(crawlStatus.name(),null));
        }

        // The status column is registered with the map above as its value-to-attribute table,
        // passed right after the header.
        ScfMmdServerUtil.addColumnNameAndModel(
            "xfil_crawl.status_id",
            String.class,
            null,
            0,
            0,
            12,
            EtcHtmlUtil.toHtml(BsWords.getInstance().status),
            crawlSatusIdAndModifierMap,
            2);

        ScfMmdServerUtil.addColumnNameAndModel(
            "xfil_crawl.note_",
            40,
            EtcHtmlUtil.toHtml(BsWords.getInstance().note),
            2);

        
                        
        /*
         * xfil_crawler
         */
        ScfMmdServerUtil.addColumnNameAndModel(
            XfilConstants.xfil_crawler.id.tableColumnName(),
            6,
            EtcHtmlUtil.toHtml(XfilWords.getInstance().crawlerId),
            4);

        // The xfil_crawler, xfil_index_group and xfil_file_handle_config timestamp headers pass
        // the word's toPlain() result into toHtml, whereas the xfil_entity timestamp headers pass
        // the word itself.
        ScfMmdServerUtil.addColumnNameAndModel(
            "xfil_crawler.add_timestamp",
            16,
            EtcHtmlUtil.toHtml(BsWords.getInstance().registrationDateTime.toPlain()),
            0);

        ScfMmdServerUtil.addColumnNameAndModel(
            "xfil_crawler.update_timestamp",
            16,
            EtcHtmlUtil.toHtml(BsWords.getInstance().updateDateTime.toPlain()),
            0);

        ScfMmdServerUtil.addColumnNameAndModel(
            "xfil_crawler.name_",
            20,
            EtcHtmlUtil.toHtml(XfilWords.getInstance().crawlerName),
            2);

        ScfMmdServerUtil.addColumnNameAndModel(
            "xfil_crawler.overwrirte",
            6,
            EtcHtmlUtil.toHtml(BsWords.getInstance().overwrirte),
            0);

        ScfMmdServerUtil.addColumnNameAndModel(
            "xfil_crawler.target_path",
            40,
            EtcHtmlUtil.toHtml(BsWords.getInstance().target, BsWords.getInstance().path),
            2);

        ScfMmdServerUtil.addColumnNameAndModel(
            "xfil_crawler.exclusion_path",
            40,
            EtcHtmlUtil.toHtml(XfilWords.getInstance().exclusionPath),
            2);

        ScfMmdServerUtil.addColumnNameAndModel(
            "xfil_crawler.note_",
            32,
            EtcHtmlUtil.toHtml(BsWords.getInstance().note),
            2);
        
        
                        
        /*
         * xfil_entity
         */
        ScfMmdServerUtil.addColumnNameAndModel(
            XfilConstants.xfil_entity.id.tableColumnName(),
            6,
            EtcHtmlUtil.toHtml(XfilWords.getInstance().indexId),
            4);

        ScfMmdServerUtil.addColumnNameAndModel(
            "xfil_entity.add_timestamp",
            16,
            EtcHtmlUtil.toHtml(BsWords.getInstance().registrationDateTime),
            0);

        ScfMmdServerUtil.addColumnNameAndModel(
            "xfil_entity.update_timestamp",
            16,
            EtcHtmlUtil.toHtml(BsWords.getInstance().updateDateTime),
            0);

        // The header joins the index word with a BsWordPack made of the group and id words.
        ScfMmdServerUtil.addColumnNameAndModel(
            XfilConstants.xfil_entity.index_group_id.tableColumnName(),
            4,
            EtcHtmlUtil.toHtml(BsWords.getInstance().index
                , new BsWordPack(true, false, BsWords.getInstance().group, BsWords.getInstance().id)),
            4);

        // Literal HTML header; here, and for the tag and flag columns, the text does not go
        // through EtcHtmlUtil.
        ScfMmdServerUtil.addColumnNameAndModel(
            "xfil_entity.scheme_id",
            4,
            "<html><center>scheme_id</center></html>",
            0);

        ScfMmdServerUtil.addColumnNameAndModel(
            "xfil_entity.drive",
            4,
            BsWords.getInstance().drive,
            0);

        ScfMmdServerUtil.addColumnNameAndModel(
            XfilConstants.xfil_entity.directory_.tableColumnName(),
            20,
            EtcHtmlUtil.toHtml(BsWords.getInstance().directory),
            2);

        ScfMmdServerUtil.addColumnNameAndModel(
            XfilConstants.xfil_entity.name_.tableColumnName(),
            40,
            EtcHtmlUtil.toHtml(BsWords.getInstance().fileName),
            2);

        ScfMmdServerUtil.addColumnNameAndModel(
            "xfil_entity.extention_",
            4,
            EtcHtmlUtil.toHtml(BsWords.getInstance().extension),
            0);

        ScfMmdServerUtil.addColumnNameAndModel(
            "xfil_entity.size_",
            8,
            EtcHtmlUtil.toHtml(BsWords.getInstance().fileSize),
            4);

        // Uses the shorter overload with no trailing int argument, as do the owner, permission,
        // node count, text beginning, thumbnail, tag and error columns.
        ScfMmdServerUtil.addColumnNameAndModel(
            "xfil_entity.child_count",
            12,
            "<html><center>child_count</center></html>");

        ScfMmdServerUtil.addColumnNameAndModel(
            "xfil_entity.creation_datetime",
            Calendar.class,
            "yyyy/MM/dd HH:mm:ss",
            17,
            EtcHtmlUtil.toHtml(BsWords.getInstance().creationDate),
            0);

        ScfMmdServerUtil.addColumnNameAndModel(
            "xfil_entity.last_modified_datetime",
            Calendar.class,
            "yyyy/MM/dd HH:mm:ss",
            17,
            EtcHtmlUtil.toHtml(BsWords.getInstance().modifiedDate),
            0);

        ScfMmdServerUtil.addColumnNameAndModel(
            "xfil_entity.last_access_datetime",
            Calendar.class,
            "yyyy/MM/dd HH:mm:ss",
            17,
            EtcHtmlUtil.toHtml(BsWords.getInstance().accessDate),
            0);

        ScfMmdServerUtil.addColumnNameAndModel(
            "xfil_entity.owner",
            10,
            EtcHtmlUtil.toHtml(BsWords.getInstance().owner));

        ScfMmdServerUtil.addColumnNameAndModel("xfil_entity.posix_permission", 8, EtcHtmlUtil.toHtml(BsWords.getInstance().permission));

        // The five Boolean flag columns share the same numeric arguments and carry short literal
        // HTML headers split over two lines with <br>.
        ScfMmdServerUtil.addColumnNameAndModel(
            "xfil_entity.hidden",
            Boolean.class,
            2,
            "<html><center>隠<br>し</center></html>",
            0);

        ScfMmdServerUtil.addColumnNameAndModel(
            "xfil_entity.symbolic_link",
            Boolean.class,
            2,
            "<html><center>SL</center></html>",
            0);

        ScfMmdServerUtil.addColumnNameAndModel(
            "xfil_entity.executable",
            Boolean.class,
            2,
            "<html><center>実<br>行</center></html>",
            0);

        ScfMmdServerUtil.addColumnNameAndModel(
            "xfil_entity.readable",
            Boolean.class,
            2,
            "<html><center>読<br>取</center></html>",
            0);

        ScfMmdServerUtil.addColumnNameAndModel(
            "xfil_entity.writable",
            Boolean.class,
            2,
            "<html><center>書<br>込</center></html>",
            0);

        // Same lookup shape as the crawl status map, again keyed by the id boxed as Short, but
        // each attribute holds the FileType's symbol rather than its name.
        Map<Object, Object> entityTypeAndModifierMap = new HashMap<>();
        for (final XfilConstants.FileType fileType : XfilConstants.FileType.values()) {
            entityTypeAndModifierMap.put(
                new Short(fileType.id),
                new MmdCellAttribute(fileType.symbol,null));
        }

        ScfMmdServerUtil.addColumnNameAndModel("xfil_entity.entity_type", String.class, null, 0, 0, 2,
            "<html><center>種<br>別</center></html>", entityTypeAndModifierMap, 0);

        ScfMmdServerUtil.addColumnNameAndModel(
            "xfil_entity.child_count",
            8,
            EtcHtmlUtil.toHtml(BsWords.getInstance().numberOfNodes));

        // The header is the plain text of the XfilWords word, with no HTML conversion.
        ScfMmdServerUtil.addColumnNameAndModel(
            "xfil_entity.text_beginning",
            40,
            XfilWords.getInstance().first_$_caracters.toPlain());

        ScfMmdServerUtil.addColumnNameAndModel(
            "xfil_entity.width",
            4,
            EtcHtmlUtil.toHtml(BsWords.getInstance().width_px),
            4);

        ScfMmdServerUtil.addColumnNameAndModel(
            "xfil_entity.height",
            4,
            EtcHtmlUtil.toHtml(BsWords.getInstance().height_px),
            4);

        ScfMmdServerUtil.addColumnNameAndModel(
            "xfil_entity.duration_millis",
            8,
            EtcHtmlUtil.toHtml(BsWords.getInstance().length),
            0);

        // The thumbnail column passes -1 as its numeric argument, the only negative value
        // registered in init.
        ScfMmdServerUtil.addColumnNameAndModel(
            "xfil_entity.thumbnail_files",
            -1,
            EtcHtmlUtil.toHtml(BsWords.getInstance().thumbnail));

        ScfMmdServerUtil.addColumnNameAndModel(
            XfilConstants.xfil_entity.crawl_id.tableColumnName(),
            5,
            EtcHtmlUtil.toHtml(XfilWords.getInstance().crawlId),
            4);

        ScfMmdServerUtil.addColumnNameAndModel(
            "xfil_entity.tag",
            12,
            "<html><center>TAG</center></html>");
        
        // The header combines the existence and inspection words with a BsWordPack that wraps the
        // date-time word.
        ScfMmdServerUtil.addColumnNameAndModel(
            "xfil_entity.inspection_timestamp",
            Calendar.class,
            "yyyy/MM/dd HH:mm:ss",
            17,
            EtcHtmlUtil.toHtml(BsWords.getInstance().existence
                , BsWords.getInstance().inspection
                , new BsWordPack(false, false, BsWords.getInstance().dateTime)),
            0);

        ScfMmdServerUtil.addColumnNameAndModel(
            "xfil_entity.error_1",
            16,
            EtcHtmlUtil.toHtml(BsWords.getInstance().error)
        );

        // Unlike the two maps above, the keys are the value fields of the Existence constants, and
        // the values are whatever BsBooleanUtil.toYN returns for false and true. The Short-typed
        // inspection_status column therefore gets a table with one entry per Existence constant
        // used.
        Map<Object,Object> inspectionStatusAndModifierMap = new HashMap<>();
        inspectionStatusAndModifierMap.put(
            BsConstants.Existence.False.value,
            BsBooleanUtil.toYN(false));
        inspectionStatusAndModifierMap.put(
            BsConstants.Existence.True.value,
            BsBooleanUtil.toYN(true));

        // The header is built by concatenating the exist word inside literal center tags, rather
        // than through EtcHtmlUtil.
        ScfMmdServerUtil.addColumnNameAndModel(
            "xfil_entity.inspection_status",
            Short.class,
            null,
            0,
            0,
            5,
            "<html><center>" + BsWords.getInstance().exist + "</center></html>",
            inspectionStatusAndModifierMap,
            0);

        ScfMmdServerUtil.addColumnNameAndModel(
            "xfil_entity.thumbnail_timestamp",
            Calendar.class,
            "yyyy/MM/dd HH:mm:ss",
            17,
            EtcHtmlUtil.toHtml(BsWords.getInstance().handling, BsWords.getInstance().dateTime),
            0);

        /*
         * xfil_index_group
         */
        ScfMmdServerUtil.addColumnNameAndModel(
            XfilConstants.xfil_index_group.id.tableColumnName(),
            5,
            EtcHtmlUtil.toHtml(new BsWordPack(false, false, BsWords.getInstance().index
                ,BsWords.getInstance().group)
                ,BsWords.getInstance().id),
            4);

        // The key is the string form of the XfilConstants.TableName constant followed by the
        // column suffix; the xfil_file_handle_config columns below are built the same way.
        ScfMmdServerUtil.addColumnNameAndModel(
            XfilConstants.TableName.xfil_index_group + ".add_timestamp",
            16,
            EtcHtmlUtil.toHtml(BsWords.getInstance().registrationDateTime.toPlain()),
            0);

        ScfMmdServerUtil.addColumnNameAndModel(
            XfilConstants.TableName.xfil_index_group + ".update_timestamp",
            16,
            EtcHtmlUtil.toHtml(BsWords.getInstance().updateDateTime.toPlain() ),
            0);

        ScfMmdServerUtil.addColumnNameAndModel(
            XfilConstants.TableName.xfil_index_group + ".name_",
            32,
            EtcHtmlUtil.toHtml(
                new BsWordPack(false, false, BsWords.getInstance().index
                    , BsWords.getInstance().group)
            , BsWords.getInstance().name),
            2
        );

        ScfMmdServerUtil.addColumnNameAndModel(
            XfilConstants.TableName.xfil_index_group + ".segment_directory",
            40,
            "<html><center>Video Segment<br>Directory</center></html>",
            2
        );

        ScfMmdServerUtil.addColumnNameAndModel(
            XfilConstants.TableName.xfil_index_group + ".storage_usage_limit",
            10,
            "<html><center>Storage<br>Usage Limit(%)</center></html>",
            4
        );

        ScfMmdServerUtil.addColumnNameAndModel(
            XfilConstants.TableName.xfil_index_group + ".note_",
            40,
            "<html><center>" + BsWords.getInstance().note + "</center></html>",
            2
        );

        /*
         * xfil_file_handle_config
         */
        ScfMmdServerUtil.addColumnNameAndModel(
            XfilConstants.xfil_file_handle_config.id.tableColumnName(),
            8,
            EtcHtmlUtil.toHtml(BsWords.getInstance().handler, BsWords.getInstance().config, BsWords.getInstance().id), 4);

        ScfMmdServerUtil.addColumnNameAndModel(
            XfilConstants.TableName.xfil_file_handle_config + ".add_timestamp",
            16,
            EtcHtmlUtil.toHtml(BsWords.getInstance().registrationDateTime.toPlain()),
            0);

        ScfMmdServerUtil.addColumnNameAndModel(
            XfilConstants.TableName.xfil_file_handle_config + ".update_timestamp",
            16,
            EtcHtmlUtil.toHtml(BsWords.getInstance().updateDateTime.toPlain() ),
            0);

        ScfMmdServerUtil.addColumnNameAndModel(
            XfilConstants.TableName.xfil_file_handle_config + ".name_",
            32,
            EtcHtmlUtil.toHtml(BsWords.getInstance().handler, BsWords.getInstance().config, BsWords.getInstance().name),
            2);

        ScfMmdServerUtil.addColumnNameAndModel(
            XfilConstants.TableName.xfil_file_handle_config + ".note_",
            40,
            EtcHtmlUtil.toHtml(BsWords.getInstance().handler, BsWords.getInstance().config, BsWords.getInstance().note),
            2);

        // Runs after every column registration and before the task groups are configured. An
        // exception from the profile step propagates out of init, so the task group limits below
        // are never set.
        createProfile();
        
        // Thread pool sizes for the file handling task groups
        int maxThread = (Integer) AfbApplication.getInstance().getAppMap().get("fileHandleingMaxThreads");
        // Clamps the count to at least one: a configured 0 or -3 becomes 1, while 8 stays 8.
        maxThread = Math.max(maxThread, 1);
        // The file handling group gets a minimum of 0 and a maximum of the clamped value.
        XfilServerUtil.getInstance().fileHandleTaskGroup.setMin(0);
        XfilServerUtil.getInstance().fileHandleTaskGroup.setMax(maxThread);

        // Tag creation is pinned to a minimum and maximum of 1, and the drag-and-drop group below
        // gets 0 to 1.
        XfilServerUtil.getInstance().tagCreateTaskGroup.setMin(1);
        XfilServerUtil.getInstance().tagCreateTaskGroup.setMax(1);
        
        XfilServerUtil.getInstance().dnDProcessingTaskGroup.setMin(0);
        XfilServerUtil.getInstance().dnDProcessingTaskGroup.setMax(1);
        
    }

    /**
     * Opens a session on the "main" factory for the profile check and delegates to
     * createProfile_L2.
     */
    protected void createProfile()
        throws Exception
    {

        final DtsSessionFactory srcSessionFactory = DtsSessionFactoryManager.getInstance().getSessionFactory("main");

        // try-with-resources closes the session before the catch block runs. The catch rethrows
        // the same exception unchanged, so the caller sees the original failure.
        try (DtsSession session = srcSessionFactory.createSession(srcSessionFactory)) {
            this.createProfile_L2(session);
        }
        catch (final Exception ex) {
            throw ex;
        }

    }

    /**
     * Creates profile 1 only when it is missing, so an existing profile keeps its stored driver
     * and URL and nothing is committed.
     */
    protected void createProfile_L2(
        final DtsSession session)
        throws Exception
    {

        // Looks up id 1 with false as the third argument; a non-null result takes the early return
        // below.
        XdtsProfile profile = XdtsProfileDAO.getInstance().getById(session, 1l, false);
        this.getLogger().debug("profile=" + profile);
        if (profile != null) {
            return;
        }
        // The new profile gets entity id 1 and the name "1" from Long.toString, then its driver
        // and URL from createProfile_H2, before it is stored. The id must be set before the name
        // line reads it back.
        profile = new XdtsProfile();
        profile.setEntityId(1l);
        profile.name = Long.toString(profile.getEntityId());
        this.createProfile_H2(profile);

        XdtsProfileDAO.getInstance().putEntity(session, profile);
        // The commit is reached only on the creation path, after putEntity has stored the new
        // profile in this session.
        session.commit();
    }

    /**
     * Points the profile at an H2 database: it sets the org.h2.Driver class name and a URL built
     * by SqlContext_H2 for the file protocol.
     */
    protected void createProfile_H2(
        final XdtsProfile profile)
        throws Exception
    {
        profile.driver = "org.h2.Driver";
        boolean hostOption = false;
        boolean closeOnExit = true;
        // The database name is the AfbConstants data alias directory prefix followed by "filer".
        String name = AfbConstants.ALIAS_DIR_data + "filer";
        // The URL builder receives the host option switched off and close-on-exit switched on.
        profile.url = SqlContext_H2.cretaeUrl(SqlContext_H2.Protocol.file,name,hostOption,closeOnExit);
    }

    /**
     * On client start, opens a session on the "main" factory and starts the service through
     * XfilServerUtil.startService1. The session is closed as soon as that call returns or throws,
     * so the session is valid only for the duration of the call.
     */
    @Override
    public void clientStarted()
        throws Exception
    {
        final DtsSessionFactory srcSessionFactory = DtsSessionFactoryManager.getInstance().getSessionFactory("main");

        try (DtsSession session = srcSessionFactory.createSession(srcSessionFactory)) {

            //サービスを起動する
            XfilServerUtil.getInstance().startService1(session);
        }

    }
}
