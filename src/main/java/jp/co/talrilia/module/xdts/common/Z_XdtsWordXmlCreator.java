/*
 * Writes a collection of EtcWord records to a UTF-8 XML file with a single words root element.
 * createXml stores the collection and target file in fields, opens the SAX DataWriter and writes
 * the root. It then calls createXml_L2, which walks the collection and calls createXml_L3 for each
 * word. So createXml must run first, because the other two methods read the fields and the writer
 * that it sets.
 */
package jp.co.talrilia.module.xdts.common;

import com.megginson.sax.DataWriter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Collection;
import java.util.Iterator;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.etc.model.EtcWord;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Create(exiting) XDTS default Word XML
 */
class Z_XdtsWordXmlCreator {
    
    protected DataWriter dataWriter;
    /**
     * Indentation width taken from XdtsXmlUtil and applied to the writer once the document has
     * started.
     */
    protected int indentStep = XdtsXmlUtil.indentStep;
    
    /**
     * Set by createXml and read by createXml_L2, so the L2 and L3 methods only work after
     * createXml has assigned them and the writer.
     */
    Collection<EtcWord> wordCollection;
    File destFile;

    
    public void createXml(Collection<EtcWord> wordCollection, File destFile) throws Exception {
        
        this.wordCollection = wordCollection;
        this.destFile = destFile;
        
        // The writer uses UTF-8, which XML readers assume when no encoding is declared.
        OutputStream os = new BufferedOutputStream(new FileOutputStream(destFile));
        dataWriter = new DataWriter(new OutputStreamWriter(os, "UTF-8"));
        
        try {
            
            dataWriter.startDocument();
            // The indent step is set after startDocument, so every element written afterwards is
            // pretty-printed with this width.
            dataWriter.setIndentStep(indentStep);

            dataWriter.startElement("words");

            createXml_L2();

            dataWriter.endElement("words");

            dataWriter.endDocument();
            dataWriter.flush();
            
        } catch (Exception ex) {
            throw ex;
        } finally {
            // Closes the file stream whether or not writing failed, and rethrows any error
            // unchanged, so a failure can leave a partly written file behind.
            os.close();
        }
    }
    
    
    protected void createXml_L2() throws Exception {
        
        Iterator<EtcWord> iterator = wordCollection.iterator();
        
        int cnt = 0;
        while (iterator.hasNext()) {
            
            cnt++;
            // Logs progress every hundredth word, for example at counts 100 and 200, but not the
            // final count when it is not a multiple of 100.
            if ((cnt % 100) == 0) BsLogUtil.info("cnt=" + cnt);

            EtcWord word = iterator.next();
            createXml_L3(word);
        }
    }

    
    protected void createXml_L3(EtcWord word) throws Exception {
        
        AttributesImpl aatLib1 = new AttributesImpl();
        aatLib1.addAttribute("", "code", "code", "CDATA", word.code);
        // Each word becomes a word element with a code attribute, holding a value element and a
        // note element that both carry the word's lang attribute.
        dataWriter.startElement("", "word", "word", aatLib1);
        
        AttributesImpl aatLib2 = new AttributesImpl();
        aatLib2.addAttribute("", "lang", "lang", "CDATA", word.lang);
        dataWriter.startElement("", "value", "value", aatLib2);
        // When value is empty, the value element is still written but has no text, so every word
        // always has both child elements.
        if (!BsStringUtil.isEmpty(word.value)) {
            dataWriter.characters(word.value);
        }
        dataWriter.endElement("value");
        
        AttributesImpl aatLib3 = new AttributesImpl();
        aatLib3.addAttribute("", "lang", "lang", "CDATA", word.lang);
        dataWriter.startElement("", "note", "note", aatLib3);
        if (!BsStringUtil.isEmpty(word.note)) {
            dataWriter.characters(word.note);
        } 
        dataWriter.endElement("note");
        
        
        // Closes the word element only after both children, keeping value before note in the
        // output.
        dataWriter.endElement("word");
    }
}
