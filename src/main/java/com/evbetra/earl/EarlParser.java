package com.evbetra.earl;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/** Reads an RSS 2.0 feed. */
public final class EarlParser {

    private EarlParser() {
    }

    /**
     * Parses the feed in the stream, keeping at most maxItems items (0 keeps all of them).
     * Throws when the stream is not a well-formed RSS document.
     */
    public static Feed parseOrThrow(InputStream in, int maxItems) throws Exception {
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        // The feed comes from another server, so its external entities and DTD are read as empty, not fetched.
        builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        Element root = builder.parse(in).getDocumentElement();
        Element channel = child(root, "channel");
        if (!"rss".equals(root.getTagName()) || channel == null) {
            throw new IllegalArgumentException("not an RSS feed: " + root.getTagName());
        }
        List<Item> items = new ArrayList<>();
        for (Node n = channel.getFirstChild(); n != null && (maxItems == 0 || items.size() < maxItems); n = n.getNextSibling()) {
            if (n instanceof Element && "item".equals(((Element) n).getTagName())) {
                Element e = (Element) n;
                items.add(new Item(text(e, "title"), text(e, "link"), text(e, "description")));
            }
        }
        return new Feed(text(channel, "title"), items);
    }

    private static Element child(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(((Element) n).getTagName())) {
                return (Element) n;
            }
        }
        return null;
    }

    /** The text of the named child, or "" when there is none. */
    private static String text(Element parent, String name) {
        Element e = child(parent, name);
        return e == null ? "" : e.getTextContent().trim();
    }
}
