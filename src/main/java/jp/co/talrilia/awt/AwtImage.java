package jp.co.talrilia.awt;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.imageio.ImageIO;

/**
 * 直列化できるイメージの入れ物です。<br>
 * {@link Image} は直列化できないので、直列化の際は PNG のバイト列として書き出し、復元の際に読み戻します。
 */
public class AwtImage implements Cloneable, Serializable {

    /** 直列化ID */
    private static final long serialVersionUID = 3645284471392813317L;

    /** イメージ(null 可) */
    private transient Image image;

    /**
     * コンストラクタ
     *
     * @param image イメージ(null 可)
     */
    public AwtImage(Image image) {
        this.image = image;
    }

    /**
     * イメージを取得します。
     *
     * @return イメージ(null 可)
     */
    public Image getImage() {
        return image;
    }

    /* (非 Javadoc)
     * @see java.io.Serializable#writeObject(java.io.ObjectOutputStream)
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // The transient image is not written by defaultWriteObject. The PNG bytes follow as a
        // separate object, and readObject must read them in this same order.
        out.defaultWriteObject();
        // A null image is written as a null byte array, so it comes back as null.
        byte[] bytes = null;
        if (image != null) {
            BufferedImage bufferedImage = AwtImageUtil.toBufferedImage(image);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The image is first redrawn by toBufferedImage. A non-BufferedImage is redrawn as
            // TYPE_INT_RGB, so its alpha does not reach the PNG.
            ImageIO.write(bufferedImage, "png", baos);
            bytes = baos.toByteArray();
        }
        out.writeObject(bytes);
    }

    /* (非 Javadoc)
     * @see java.io.Serializable#readObject(java.io.ObjectInputStream)
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        byte[] bytes = (byte[]) in.readObject();
        // ImageIO.read returns null when no reader recognises the bytes, so image can also come
        // back null this way.
        image = (bytes == null) ? null : ImageIO.read(new ByteArrayInputStream(bytes));
    }

    /* (非 Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // The image itself is shared with the copy.
        return super.clone();
    }
}
