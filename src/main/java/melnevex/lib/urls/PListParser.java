/*
 * Turns plist XML text into a PListInfo by reading the first array element found in the document
 * and adding one PageFullInfo for each string or dict child, in order. A string gives its trimmed
 * text as the name and its position as the index. A dict gives its name from a "name" or
 * "pageName" value and can override the index with "index" or "pageIndex". Any exception makes
 * parse return null, the same answer as a document with no array.
 */
package melnevex.lib.urls;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import melnevex.lib.data.PListInfo;
import melnevex.lib.data.PageFullInfo;

/**
 * Reads an issue's property list (XML plist): the first array lists the pages in order, each a
 * page name (string) or a dict with "name" (or "pageName") and an optional "index".
 */
public class PListParser {
    /**
     * Both fields are only held through their setters and getters, and parse neither reads nor
     * writes them.
     */
    private byte[] rawData;
    private PListInfo info;

    public void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }

    public byte[] getRawData() {
        return rawData;
    }

    public void setInfo(PListInfo info) {
        this.info = info;
    }

    public PListInfo getInfo() {
        return info;
    }

    /** The pages the plist lists; null when the text is not a plist with a page array. */
    public PListInfo parse(String text) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(false);
            factory.setValidating(false);
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // Every external entity or DTD the document names resolves to empty text, so the
            // builder never loads it from its system id.
            builder.setEntityResolver((publicId, systemId) -> new org.xml.sax.InputSource(new java.io.StringReader("")));
            Document doc = builder.parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
            // getElementsByTagName searches the whole tree in document order, so item(0) is the
            // first array opened, even when it sits inside a dict.
            NodeList arrays = doc.getElementsByTagName("array");
            if (arrays.getLength() == 0) {
                return null;
            }
            PListInfo result = new PListInfo();
            // Only string and dict entries advance this counter. For string "a", integer 5, then a
            // dict with no index key, "a" gets index 0 and the dict gets 1.
            int position = 0;
            NodeList entries = arrays.item(0).getChildNodes();
            for (int i = 0; i < entries.getLength(); i++) {
                Node node = entries.item(i);
                if (!(node instanceof Element)) {
                    continue;
                }
                Element entry = (Element) node;
                if ("string".equals(entry.getTagName())) {
                    result.addPage(new PageFullInfo(position, entry.getTextContent().trim()));
                } else if ("dict".equals(entry.getTagName())) {
                    String name = null;
                    int index = position;
                    NodeList parts = entry.getChildNodes();
                    String key = null;
                    for (int j = 0; j < parts.getLength(); j++) {
                        if (!(parts.item(j) instanceof Element)) {
                            continue;
                        }
                        Element part = (Element) parts.item(j);
                        if ("key".equals(part.getTagName())) {
                            // A key stays pending until the next element. A second key before any
                            // value replaces it.
                            key = part.getTextContent().trim();
                        } else if (key != null) {
                            String value = part.getTextContent().trim();
                            if (key.equals("name") || key.equals("pageName")) {
                                name = value;
                            } else if (key.equals("index") || key.equals("pageIndex")) {
                                // A value that is not an integer throws NumberFormatException, and
                                // the catch turns the whole parse into null.
                                index = Integer.parseInt(value);
                            }
                            // Each key takes one value. An element that arrives with no pending
                            // key is ignored.
                            key = null;
                        }
                    }
                    // The name stays null when the dict has neither "name" nor "pageName".
                    result.addPage(new PageFullInfo(index, name));
                } else {
                    continue;
                }
                position++;
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }
}
