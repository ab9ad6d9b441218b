/*
 * Stores and reads file resources kept as database rows, where the metadata columns and the
 * file_binary column are written in two separate steps. Every put variant ends in the
 * putFileResource that takes a stream and a size. That method updates the existing row by id and,
 * when a stream is given, then writes the bytes into file_binary. The other put variants only work
 * out the name, extension, MIME type, image size or encoded bytes first. Reads build a SELECT from
 * getSelectColumns01 and map the first row back through getFileResource, whose read order must
 * match that column list. Binary content is fetched separately through an ArcvBinaryHelper and
 * returned as an image, a stream copy or a byte array.
 */
package jp.co.talrilia.scf5.dao;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriter;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

import jp.co.talrilia.awt.AwtImageUtil;
import jp.co.talrilia.base.core.BsInteger;
import jp.co.talrilia.base.core.BsJavaConstants;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.io.BsStreamUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.arcv.dao.ArcvBinaryHelper;
import jp.co.talrilia.module.arcv.dao.ArcvServerUtil;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.orm.persistence.OrmPersistenceUtil;
import jp.co.talrilia.scf5.model.ScfFileResource;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlStatement;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.tika.BsTikaUtil;

public class ScfAbstractFileResourceDAO extends OrmAbstractDAO<ScfFileResource> {


/**
 * コンストラクタ
 */
public ScfAbstractFileResourceDAO(){
	super(new ScfFileResource[0]);
}



/**
 * Builds the SELECT column list: the common columns from the persistence proxy, then the nine
 * resource columns in the fixed order that getFileResource reads back. With alias "f" each column
 * becomes " ,f.file_name"; with a null or empty alias it is just " ,file_name".
 */
public String getSelectColumns01
    (String tableAlias)
        throws Exception{

    String asTable2 = null;
    if( BsStringUtil.isEmpty(tableAlias)){
        asTable2 = " ,";
    }else{
        asTable2 = (new StringBuilder())
            .append(" ,")
            .append(tableAlias)
            .append(".")
            .toString();
    }

    String selectColumns =
        getPersistenceProxy().createCommonSelectPhrase(getEntityClass(), tableAlias)+
        asTable2 +"file_name"+
        asTable2 +"file_extention"+
        asTable2 +"mime_type"+
        asTable2 +"image_width"+
        asTable2 +"image_height"+
        asTable2 +"resource_attribute_id"+
        asTable2 +"class_01_id"+
        asTable2 +"class_02_id"+
        asTable2 +"note_"
        ;

    return selectColumns;
}

/**
 * Writes the metadata with an UPDATE on the row whose id is getDataId(), so that row must already
 * exist; nothing is inserted here. When is is null only the metadata changes and file_binary keeps
 * its old content. isSize must be the number of bytes putBinary should take from is.
 */
public void putFileResource
    (DtsSession dtsSession
    ,ScfFileResource fileResource
    ,InputStream is
    ,int isSize)
        throws Exception{

    SqlContext sqlContext = dtsSession.getSqlContext();
    // Called before the query is built so that any change it makes to fileResource reaches the SET
    // phrase.
    OrmPersistenceUtil.putPreTrans(dtsSession, fileResource, tableName);
    String query =
        (new StringBuilder())
            .append("UPDATE ")
            .append(getTableName())
            .append(" SET ")
            .append(getPersistenceProxy().createCommonSetPhrase(sqlContext, fileResource))
            .append( ",file_name="+ sqlContext.toSet(fileResource.fileName))
            .append( ",file_extention="+ sqlContext.toSet(fileResource.fileExtention))
            .append( ",mime_type="+ sqlContext.toSet(fileResource.mimeType))
            .append( ",image_width="+ fileResource.imageWidth)
            .append( ",image_height="+ fileResource.imageHeight)
            .append( ",resource_attribute_id="+ fileResource.resourceAttributeId)
            .append( ",class_01_id="+ fileResource.class01Id)
            .append( ",class_02_id="+ fileResource.class02Id)
            .append( ",note_="+ sqlContext.toSet(fileResource.note))
            .append(" WHERE id = ")
            .append(fileResource.getDataId())
            .toString();

    SqlStatement stmt = dtsSession.getConnection().createStatement();
    try{
        stmt.executeUpdate(query);
    }catch( Exception ex){
        throw ex;
    }finally{
        stmt.close();
    }

    if( is != null){
        String whereClause = (new StringBuilder())
            .append("id=")
            .append(fileResource.getDataId())
            .toString();

        // The binary goes in a second statement keyed by the same id, and only runs after the
        // metadata update has succeeded.
        sqlContext.putBinary(
            dtsSession.getConnection(),
            tableName,
            "file_binary",
            whereClause,
            is,
            isSize);


        // The stream is closed here once its bytes are stored, so callers cannot reuse it
        // afterwards.
        is.close();
    }
}


/**
 * ファイルの内容をフレームワークに登録する
 */
public void putFileResource
    (DtsSession dtsSession
    ,ScfFileResource fileResource
    ,InputStream is
    ,String fileName)
        throws Exception{

    if( is != null){

        // A null or empty fileName keeps the name, extension and MIME type already set on
        // fileResource.
        if( !BsStringUtil.isEmpty(fileName)){
            fileResource.fileName = fileName;
            fileResource.fileExtention = BsFileUtil.getExtention(fileName);
            fileResource.mimeType = BsTikaUtil.getMimeType(fileName);
        }

        // The whole stream is copied into memory because the byte count that putBinary needs is
        // only known after reading to the end, so a large file is held fully in memory.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BsStreamUtil.transmit(is, baos, BsJavaConstants.BINARY_BYTE_1K);
        byte[] bytes = baos.toByteArray();
        ByteArrayInputStream byteInputStream = new ByteArrayInputStream(bytes);

        putFileResource(
            dtsSession,
            fileResource,
            byteInputStream,
            bytes.length);

    }else{
        // With no stream, only the metadata is updated.
        putFileResource(
            dtsSession,
            fileResource,
            null,
            0);
    }
}


/**
 * Opens the file and delegates with the file's own name, so the extension and MIME type come from
 * it. The stream is closed in finally even when the store fails, and a null file updates the
 * metadata only.
 */
public void putFileResource
    (DtsSession dtsSession
    ,ScfFileResource fileResource
    ,File file)
        throws Exception{

    if( file != null){

        BufferedInputStream is =
            new BufferedInputStream(new FileInputStream(file));

        try{
            putFileResource(
                dtsSession,
                fileResource,
                is,
                file.getName());
        }finally{
            is.close();
        }

    }else{
        putFileResource(
            dtsSession,
            fileResource,
            null,
            0);
    }
}




/**
 * Imageをフレームワークに登録する
 */
public void putImageResource
    (DtsSession dtsSession
    ,ScfFileResource fileResource
    ,Image srcImage
    ,String fileName)
        throws Exception{

    // Re-encodes the image in the format chosen by the file name's extension and stores those
    // bytes, so the name decides the stored format.
    fileResource.fileName = fileName;
    fileResource.fileExtention = BsFileUtil.getExtention(fileName);
    fileResource.mimeType = BsTikaUtil.getMimeType(fileName);

    // Converting to BufferedImage gives both the width and height recorded below and the input
    // that ImageWriter.write accepts.
    BufferedImage bufferedImage = AwtImageUtil.toBufferedImage(srcImage);

    // データ登録
    fileResource.imageWidth = bufferedImage.getWidth();
    fileResource.imageHeight = bufferedImage.getHeight();

    // ImageIOは拡張子でImageWriterを特定するため、ここでfileNameと
    // image typeとの関係性が生じる
    Iterator imageWriters =
        ImageIO.getImageWritersBySuffix(fileResource.fileExtention);

    // Throws when no installed ImageIO writer handles the extension.
    if( !imageWriters.hasNext()){
        throw new Exception("fileExtention="+ fileResource.fileExtention);
    }
    // Only the first writer found for the suffix is used.
    ImageWriter imageWriter = (ImageWriter)imageWriters.next();

    ByteArrayOutputStream byteArrayOutputStream =
        new ByteArrayOutputStream( BsJavaConstants.BINARY_BYTE_1K);
    ImageOutputStream imageOutputStream =
        ImageIO.createImageOutputStream(byteArrayOutputStream);
    imageWriter.setOutput(imageOutputStream);
    imageWriter.write(bufferedImage);
    // Closing the image stream flushes its buffered output into the byte array; reading the array
    // before this could miss bytes.
    imageOutputStream.close();

    byte[] bytes = byteArrayOutputStream.toByteArray();
    ByteArrayInputStream byteArrayInputStream =
        new ByteArrayInputStream(bytes);

    // The metadata set above, including the pixel size, is stored together with the re-encoded
    // bytes.
    putFileResource(
        dtsSession,
        fileResource,
        byteArrayInputStream,
        bytes.length);
}



/**
 * ファイルの拡張子を特定してリソースに登録する
 */
public void putImageResource
    (DtsSession dtsSession
    ,ScfFileResource fileResource
    ,File file)
        throws Exception{
    
    // Uses the file's own extension as the reader suffix.
    String suffix = BsFileUtil.getExtention(file); 
    putImageResource(dtsSession, fileResource, file, suffix);
}

/**
 * Imageを指定型でリソースに登録する
 */
public void putImageResource
    (DtsSession dtsSession
    ,ScfFileResource fileResource
    ,File file
    ,String suffix)
        throws Exception{

    // Unlike the Image variant, this stores the file's original bytes unchanged; the image is
    // decoded only to learn its width and height.
    if( file != null){

		// 画像サイズ取得のため、指定拡張子のImageReaderで読み込む
		Iterator imageReaders = ImageIO.getImageReadersBySuffix(suffix);
        if( !imageReaders.hasNext()){
            // The message shows the file's extension even when a different suffix was passed in.
            throw new Exception("fileExtention="+ BsFileUtil.getExtention(file));
        }
        ImageReader imageReader = (ImageReader)imageReaders.next();

		// This input stream is closed once the first image has been read.
		FileImageInputStream fileImageInputStream = new FileImageInputStream( file);
		BufferedImage srcImage = null;
		try{
			imageReader.setInput( fileImageInputStream);
			// Only image index 0 is read, so for multi-image formats the size comes from the first
			// image.
			srcImage = imageReader.read(0);
		}finally{
			// Disposing the reader and closing the file stream in finally releases the file before
			// putFileResource opens it again.
			imageReader.dispose();
			fileImageInputStream.close();
		}

        fileResource.imageWidth = srcImage.getWidth();
        fileResource.imageHeight = srcImage.getHeight();

        // putFileResource(File) fills the name, extension and MIME type from the file name but
        // leaves imageWidth and imageHeight alone, so the values set just above are stored.
        putFileResource(dtsSession, fileResource, file);


    }else{
        // A null file leads to a metadata-only update.
        putFileResource(dtsSession, fileResource, null);
    }
}


/**
 * Imageをフレームワークに登録する
 */
public void putImageResource
    (DtsSession dtsSession
    ,ScfFileResource fileResource
    ,InputStream is
    ,String fileName)
        throws Exception{

    // Decodes the stream with a reader picked by the name's extension and then re-encodes it
    // through the Image variant, so the stored bytes are a fresh encoding rather than the original
    // stream content.
    String fileExtention = BsFileUtil.getExtention(fileName);

    Iterator imageReaders = ImageIO.getImageReadersBySuffix(fileExtention);
    if( !imageReaders.hasNext()){
        throw new Exception("no imageReader");
    }

    ImageReader imageReader = (ImageReader)imageReaders.next();
    // MemoryCacheImageInputStream keeps what it has read in memory, which lets the reader seek
    // backwards over a plain InputStream.
    imageReader.setInput(
        new MemoryCacheImageInputStream(is));
    BufferedImage srcImage = imageReader.read(0);

    putImageResource(
        dtsSession,
        fileResource,
        srcImage,
        fileName);

}


/**
 * Returns the number of rows deleted, which is 0 when no row has that id.
 */
public int deleteFileResource
    (DtsSession dtsSession
    ,int fileResourceId)
        throws Exception{

    String query = (new StringBuilder())
        .append("DELETE FROM ")
        .append(getTableName())
        .append(" WHERE id = ")
        .append(fileResourceId)
        .toString();

    return SqlUtil.executeUpdate(dtsSession.getConnection(), query);
}

/**
 * Removes every resource row that shares the attribute id and returns how many were deleted.
 */
public int deleteFileResourceByAttributeId
    (DtsSession dtsSession
    ,int resourceAttributeId)
        throws Exception{

    String query = (new StringBuilder())
        .append("DELETE FROM ")
        .append(getTableName())
        .append(" WHERE resource_attribute_id = ")
        .append(resourceAttributeId)
        .toString();

    return SqlUtil.executeUpdate(dtsSession.getConnection(), query);
}

/**
 * Reads one row, starting after the common columns mapped by transResultset. The same columnIndex
 * is passed to every read, so these reads must stay in the order that getSelectColumns01 lists the
 * columns; adding a column means changing both places.
 */
public void getFileResource
    (DtsSession dtsSession
    ,SqlResultSet rs
    ,BsInteger columnIndex
    ,ScfFileResource fileResource)
        throws Exception{

    getPersistenceProxy().transResultset(dtsSession, rs, columnIndex, fileResource);
    fileResource.fileName = rs.getString(columnIndex);
    fileResource.fileExtention = rs.getString(columnIndex);
    fileResource.mimeType = rs.getString(columnIndex);
    fileResource.imageWidth = rs.getInt(columnIndex);
    fileResource.imageHeight = rs.getInt(columnIndex);
    fileResource.resourceAttributeId = rs.getInt(columnIndex);
    fileResource.class01Id = rs.getShort(columnIndex);
    fileResource.class02Id = rs.getShort(columnIndex);
    fileResource.note = rs.getString(columnIndex);
}

/**
 * Maps only the first row of the result and returns null when the query finds nothing. The
 * statement is closed in finally even if mapping fails.
 */
public ScfFileResource getFileResource
    (DtsSession dtsSession
    ,String query)
        throws Exception{
    ScfFileResource fileResource = null;

    SqlStatement stmt = dtsSession.getConnection().createStatement();
    try{
        SqlResultSet rs = stmt.executeQuery(query);
        if( rs.next()){
            BsInteger columnIndex = new BsInteger();
            fileResource = new ScfFileResource();
            getFileResource(dtsSession, rs, columnIndex, fileResource);
        }
        rs.close();
    }catch( Exception ex){
        throw ex;
    }finally{
        stmt.close();
    }

    return fileResource;
}



public ScfFileResource getFileResource
    (DtsSession dtsSession
    ,long fileResourceId)
        throws Exception{

    String query =
        (new StringBuilder())
        .append("SELECT ")
        .append(getSelectColumns01(null))
        .append(" FROM ")
        .append(getTableName())
        .append(" WHERE id = ")
        .append(fileResourceId)
        .toString();

    return getFileResource(dtsSession, query);
}

/**
 * When several rows share the name, only the first row the database returns is mapped.
 */
public ScfFileResource getFileResourceByFileName
    (DtsSession dtsSession
    ,String fileName)
        throws Exception{

    SqlContext sqlContext = dtsSession.getSqlContext();
    String query =
        (new StringBuilder())
        .append("SELECT ")
        .append(getSelectColumns01(null))
        .append(" FROM ")
        .append(getTableName())
        .append(" WHERE file_name")
        .append(sqlContext.toCondition_string("=", fileName))
        .toString();

    return getFileResource(dtsSession, query);
}




/**
 * Selects only file_binary, so the helper's stream carries the stored bytes of that one row.
 */
public ArcvBinaryHelper getBinaryHelper
    (DtsSession dtsSession
    ,long fileResourceId)
        throws Exception{

    String query =
        (new StringBuilder())
        .append("SELECT file_binary")
        .append(" FROM ")
        .append(getTableName())
        .append(" WHERE id = ")
        .append(fileResourceId)
        .toString();
    return ArcvServerUtil.createBinaryHelper(
        dtsSession, query);
}


/**
 * Returns null when no helper is produced; otherwise it decodes with ImageIO.read, which itself
 * returns null if no reader recognises the bytes. The helper is closed in finally after decoding.
 */
public Image getAsImage
    (DtsSession dtsSession
    ,long fileResourceId)
        throws Exception{

    ArcvBinaryHelper binaryHelper = null;
    try{
        binaryHelper = getBinaryHelper(dtsSession, fileResourceId);
    }catch( Exception ex){
        throw ex;
    }

    BufferedImage bufferedImage = null;
    if( binaryHelper != null){
        try{
            bufferedImage = ImageIO.read(new BufferedInputStream(binaryHelper.is));
        }catch( Exception ex){
            throw ex;
        }finally{
            binaryHelper.close();;
        }
    }

    return bufferedImage;
}



/**
 * Copies the stored bytes into os in 4096-byte chunks and closes the helper but not os. Nothing is
 * written when no helper is produced.
 */
public void getAsByte
    (DtsSession dtsSession
    ,int fileResourceId
    ,OutputStream os)
        throws Exception{

    ArcvBinaryHelper binaryHelper = null;
    try{
        binaryHelper = getBinaryHelper(dtsSession, fileResourceId);
    }catch( Exception ex){
        throw ex;
    }

    BufferedImage bufferedImage = null;
    if( binaryHelper != null){
        try{
            BsStreamUtil.transmit(binaryHelper.is, os, false, 4096);
        }catch( Exception ex){
            throw ex;
        }finally{
            binaryHelper.close();;
        }
    }
}



/**
 * Collects the output of getAsByte in memory; the result is an empty array when nothing was
 * written.
 */
public byte[] getAsByteArray
    (DtsSession dtsSession
    ,int fileResourceId)
        throws Exception{

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    byte[] bytes = null;

    try{
        getAsByte(dtsSession, fileResourceId, baos);
        bytes = baos.toByteArray();
    }catch( Exception ex){
        throw ex;
    }finally{
        baos.close();
    }
    return bytes;
}

}
