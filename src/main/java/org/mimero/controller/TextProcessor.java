/*
 * Turns the HTML of a message page into Topic objects and then into reviews tied to known stories.
 * dividePageToTopics cuts the page down to the message section and splits it into one chunk per
 * message row, and getTopicsFromPageChunks reads each chunk's code, author and body.
 * checkForStoriesLinks then finds story names in each body, cuts the body into paragraphs at those
 * names, and fills a ReviewBearer with one review per story run. Each review keeps the raw HTML
 * and the bracket markup produced by the convertText chain. The only shared state is the static
 * patterns and conversion map, which are only read after class initialisation.
 */
package org.mimero.controller;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.mimero.controller.entity.Paragraph;
import org.mimero.controller.entity.ReviewBearer;
import org.mimero.controller.entity.Topic;
import org.mimero.model.ReviewDTO;
import org.mimero.model.StoryDTO;

/**
 * Class that contains static methods for processing web-pages' text into the objects of 
 * {@link Topic}s and {@link ReviewDTO}s and so on.
 */
public class TextProcessor {
    /**
     * Regex whose first match's end marks where the message section starts; the \d+ parts let the
     * row height and colspan vary.
     */
    static final String topicSectionBeginTemplate = "<tr height=\\d+ valign=top><td colspan=\\d+ class='bottom_first_post'></td></tr>";
    /**
     * Regex for the table row that opens each message; every match starts a new chunk, and
     * getTopicsFromPageChunks reads the message code from its id attribute.
     */
    static final String topicBeginTemplate = "<tr valign='top' id='tr\\d+' class='msg-user-\\d+'>";
    /**
     * Plain text searched with indexOf, not a regex; when it is absent, the section runs to the
     * end of the page.
     */
    static final String topicSectionEnd = "</table><div style='display: flex;";
    /**
     * Regex for the wrapper just before a message body; the body runs from the end of this match
     * to the next textDividerEnd.
     */
    static final String textDividerTemplate = "<div id=div\\d+ class=\"msg-txt\" style=\"word-wrap: break-word;\"><font class=\"v9b\">";
    static final String textDividerEnd = "</font></div>";
    /**
     * Regex for the user-name link; the parentheses are escaped because they appear literally in
     * the markup, and the greedy .* stays within one line.
     */
    static final String userNameTemplate = "a href='javascript:username\\(\".*\"\\)'";
    /**
     * Literal substring-to-replacement pairs applied by replaceByMap. Keys are plain text, not
     * regexes, so each must match the page's markup exactly, attribute order and quotes included.
     * The map is filled once in the static initializer and is only read after that.
     */
    private static final HashMap<String, String> conversionMap = new HashMap<String, String>();

    static {
        // Line breaks and simple emphasis tags become bracket tags; "<b>" cannot hit inside "<br>"
        // because the characters after "<b" differ.
        conversionMap.put("<br>", "[br]");
        conversionMap.put("<strong>", "[b]");
        conversionMap.put("<b>", "[b]");
        conversionMap.put("</strong>", "[/b]");
        conversionMap.put("</b>", "[/b]");
        conversionMap.put("<i>", "[i]");
        conversionMap.put("</i>", "[/i]");
        conversionMap.put("<u>", "[u]");
        conversionMap.put("</u>", "[/u]");
        conversionMap.put("<s>", "[s]");
        conversionMap.put("</s>", "[/s]");
        // Named entities become the characters they stand for, and "&nbsp;" becomes a no-break
        // space.
        conversionMap.put("&laquo;", "«");
        conversionMap.put("&raquo;", "»");
        conversionMap.put("&copy;", "©");
        conversionMap.put("&mdash;", "—");
        conversionMap.put("&nbsp;", "\u00A0");
        // Smiley images with a text alt become :name: codes; because replaceByMap runs before
        // replaceImage, a smiley listed here never ends up as an [IMG] tag.
        conversionMap.put("<img src=\"/img/smiles/smile.gif\" alt=\":-)\">", ":smile:");
        conversionMap.put("<img src=\"/img/smiles/wink.gif\" alt=\";-)\">", ":wink:");
        conversionMap.put("<img src=\"/img/smiles/glasses.gif\" alt=\"8-)\">", ":glasses:");
        conversionMap.put("<img src=\"/img/smiles/biggrin.gif\" alt=\":-)))\">", ":biggrin:");
        conversionMap.put("<img src=\"/img/smiles/gigi.gif\" alt=\":-)))\">", ":gigi:");
        conversionMap.put("<img src=\"/img/smiles/lol.gif\" alt=\":-D\">", ":lol:");
        conversionMap.put("<img src=\"/img/smiles/frown.gif\" alt=\":-(\">", ":frown:");
        conversionMap.put("<img src=\"/img/smiles/confused.gif\" alt=\"???\">", ":confused:");
        // The Java literal puts one backslash before the closing quote, so the key matches an alt
        // value of %- followed by a backslash.
        conversionMap.put("<img src=\"/img/smiles/insane.gif\" alt=\"%-\\\">", ":insane:");
        conversionMap.put("<img src=\"/img/smiles/weep.gif\" alt=\":-(((\">", ":weep:");
        conversionMap.put("<img src=\"/img/smiles/abuse.gif\" alt=\">:-|\">", ":abuse:");
        conversionMap.put("<img src=\"/img/smiles/mad.gif\" alt=\">:-|\">", ":mad:");
        conversionMap.put("<img src=\"/img/smiles/dont.gif\" alt=\":-[\">", ":dont:");
        conversionMap.put("<img src=\"/img/smiles/eek.gif\" alt=\"o_O\">", ":eek:");
        conversionMap.put("<img src=\"/img/smiles/blush.gif\" alt=\"8-]\">", ":blush:");
        conversionMap.put("<img src=\"/img/smiles/super.gif\" alt=\":cool!:\">", ":super:");
        conversionMap.put("<img src=\"/img/smiles/pray.gif\" alt=\"^_^\">", ":pray:");
        conversionMap.put("<img src=\"/img/smiles/box.gif\" alt=\":box:\">", ":box:");
        conversionMap.put("<img src=\"/img/smiles/beer.gif\" alt=\":beer:\">", ":beer:");
        conversionMap.put("<img src=\"/img/smiles/shuffle.gif\" alt=\"8:-0\">", ":shuffle:");

        // Smiley images with an empty alt; the key includes alt="", so the same image with any
        // other alt text is not matched here and is left for replaceImage.
        conversionMap.put("<img src=\"/img/smiles/rev.gif\" alt=\"\">", ":rev:");
        conversionMap.put("<img src=\"/img/smiles/tired.gif\" alt=\"\">", ":tired:");
        conversionMap.put("<img src=\"/img/smiles/hihiks.gif\" alt=\"\">", ":hihiks:");
        conversionMap.put("<img src=\"/img/smiles/superkiss.gif\" alt=\"\">", ":superkiss:");
        conversionMap.put("<img src=\"/img/smiles/hb.gif\" alt=\"\">", ":hb:");
        conversionMap.put("<img src=\"/img/smiles/kiss2.gif\" alt=\"\">", ":kiss2:");
        conversionMap.put("<img src=\"/img/smiles/wink2.gif\" alt=\"\">", ":wink2:");
        conversionMap.put("<img src=\"/img/smiles/love.gif\" alt=\"\">", ":love:");
        conversionMap.put("<img src=\"/img/smiles/gun.gif\" alt=\"\">", ":gun:");
        conversionMap.put("<img src=\"/img/smiles/nunu2.gif\" alt=\"\">", ":nunu2:");
        conversionMap.put("<img src=\"/img/smiles/gy.gif\" alt=\"\">", ":gy:");
        conversionMap.put("<img src=\"/img/smiles/help.gif\" alt=\"\">", ":help:");
        conversionMap.put("<img src=\"/img/smiles/hmm.gif\" alt=\"\">", ":hmm:");
        conversionMap.put("<img src=\"/img/smiles/kap.gif\" alt=\"\">", ":kap:");
        conversionMap.put("<img src=\"/img/smiles/kult.gif\" alt=\"\">", ":kult:");
        conversionMap.put("<img src=\"/img/smiles/rom.gif\" alt=\"\">", ":rom:");
        conversionMap.put("<img src=\"/img/smiles/sad.gif\" alt=\"\">", ":sad:");
        conversionMap.put("<img src=\"/img/smiles/shock.gif\" alt=\"\">", ":shock:");
        conversionMap.put("<img src=\"/img/smiles/sla.gif\" alt=\"\">", ":sla:");
        conversionMap.put("<img src=\"/img/smiles/wht.gif\" alt=\"\">", ":wht:");
        conversionMap.put("<img src=\"/img/smiles/yar.gif\" alt=\"\">", ":yar:");
        conversionMap.put("<img src=\"/img/smiles/yaya.gif\" alt=\"\">", ":yaya:");
        conversionMap.put("<img src=\"/img/smiles/glum.gif\" alt=\"\">", ":glum:");
        conversionMap.put("<img src=\"/img/smiles/alc.gif\" alt=\"\">", ":alc:");
        conversionMap.put("<img src=\"/img/smiles/friends.gif\" alt=\"\">", ":friends:");
        conversionMap.put("<img src=\"/img/smiles/appl.gif\" alt=\"\">", ":appl:");
        conversionMap.put("<img src=\"/img/smiles/bigeyes2.gif\" alt=\"\">", ":bigeyes2:");
        conversionMap.put("<img src=\"/img/smiles/bye.gif\" alt=\"\">", ":bye:");
        conversionMap.put("<img src=\"/img/smiles/cool.gif\" alt=\"\">", ":cool:");
        conversionMap.put("<img src=\"/img/smiles/drink.gif\" alt=\"\">", ":drink:");
        conversionMap.put("<img src=\"/img/smiles/facepalm.gif\" alt=\"\">", ":facepalm:");
        conversionMap.put("<img src=\"/img/smiles/kar.gif\" alt=\"\">", ":kar:");
        conversionMap.put("<img src=\"/img/smiles/lady.gif\" alt=\"\">", ":lady:");
        conversionMap.put("<img src=\"/img/smiles/mafia.gif\" alt=\"\">", ":mafia:");
        conversionMap.put("<img src=\"/img/smiles/rolleyes.gif\" alt=\"\">", ":rolleyes:");
        conversionMap.put("<img src=\"/img/smiles/spy.gif\" alt=\"\">", ":spy:");
        conversionMap.put("<img src=\"/img/smiles/roof.gif\" alt=\"\">", ":roof:");
        conversionMap.put("<img src=\"/img/smiles/silly.gif\" alt=\"\">", ":silly:");
        conversionMap.put("<img src=\"/img/smiles/lam.gif\" alt=\"\">", ":lam:");
        conversionMap.put("<img src=\"/img/smiles/inv.gif\" alt=\"\">", ":inv:");
        conversionMap.put("<img src=\"/img/smiles/leb.gif\" alt=\"\">", ":leb:");
        conversionMap.put("<img src=\"/img/smiles/val.gif\" alt=\"\">", ":val:");
        conversionMap.put("<img src=\"/img/smiles/snuffy.gif\" alt=\"\">", ":snuffy:");
        conversionMap.put("<img src=\"/img/smiles/popcorn.gif\" alt=\"\">", ":popcorn:");
        conversionMap.put("<img src=\"/img/smiles/eyes.gif\" alt=\"\">", ":eyes:");
        conversionMap.put("<img src=\"/img/smiles/glad2.gif\" alt=\"\">", ":glad2:");
        conversionMap.put("<img src=\"/img/smiles/gorgeous.gif\" alt=\"\">", ":gorgeous:");
        conversionMap.put("<img src=\"/img/smiles/kiss.gif\" alt=\"\">", ":kiss:");
        conversionMap.put("<img src=\"/img/smiles/ninja.gif\" alt=\"\">", ":ninja:");
        conversionMap.put("<img src=\"/img/smiles/nunu.gif\" alt=\"\">", ":nunu:");
        conversionMap.put("<img src=\"/img/smiles/redface.gif\" alt=\"\">", ":redface:");
        conversionMap.put("<img src=\"/img/smiles/sleep.gif\" alt=\"\">", ":sleep:");
        conversionMap.put("<img src=\"/img/smiles/sleep2.gif\" alt=\"\">", ":sleep2:");
        conversionMap.put("<img src=\"/img/smiles/surprise.gif\" alt=\"\">", ":surprise:");
        conversionMap.put("<img src=\"/img/smiles/tongue.gif\" alt=\"\">", ":tongue:");
    }

    // null превращается в пустую строку
    public static String valueOf(Integer i) {
        // Example: 5 gives "5", and null gives "".
        return i != null ? String.valueOf(i) : "";
    }
    
    /**
     * With the flag false this defers to valueOf(Integer). With it true, values of zero or below
     * are clamped, so -3 gives "0", 7 gives "7" and null still gives "". A null flag cannot be
     * unboxed and throws NullPointerException.
     */
    public static String valueOf(Integer i, Boolean isZeroOrPositive) {
        if (!isZeroOrPositive)
            return valueOf(i);
        if (i != null)
            return i <= 0 ? "0" : String.valueOf(i);
        return "";
    }
    
    // Нечисловые и неположительные значения заменяются на 1
    public static Integer getPositiveValueOf(String s) {
        // Any parse failure, including null or "abc", is caught, its message printed and 1
        // returned; "0" and "-4" also give 1, while "12" gives 12.
        try {
            Integer i = Integer.parseInt(s);
            if (i <= 0) i = 1;
            return i;
        } catch (Exception e) {
            System.out.println(e.getMessage());
            return 1;
        }
    }
    
    /**
     * Divides web-pages text into {@link Topic} objects.
     * @param page {@link String} text of the page.
     * @param url URL of the page.
     * @return {@link ArrayList} of the objects {@link Topic}.
     * @throws Exception if the topic section or the topics can't be found on the page.
     */
    public static ArrayList<Topic> dividePageToTopics(String page, String url) throws Exception {
        // Raw HTML of each message row, in page order, before it becomes a Topic.
        ArrayList<String> topics = new ArrayList<String>();
        Pattern beginTopicSectionPattern = Pattern.compile(topicSectionBeginTemplate);
        Pattern beginTopicPattern = Pattern.compile(topicBeginTemplate);
        // The end marker is looked up in the untrimmed page, so its index is valid for the
        // substring taken from that same page below.
        int endTopicSection = page.indexOf(topicSectionEnd);
        Matcher beginTopicSectionMatcher = beginTopicSectionPattern.matcher(page);
        if (beginTopicSectionMatcher.find()){
            int beginTopicSection = beginTopicSectionMatcher.end();
            // Keeps only the text after the section-start match and before the end marker, so
            // later searches cannot pick up rows outside the message table.
            page = (endTopicSection >= 0) ? page.substring(beginTopicSection, endTopicSection) :
                    page.substring(beginTopicSection);
        } else throw new Exception("Не могу разобрать страницу " + url + " : не найдено начало секции с топиками\n");
        Matcher beginTopicMatcher = beginTopicPattern.matcher(page);
        if (beginTopicMatcher.find()){
            int beginCurrentTopic = beginTopicMatcher.start(); //запоминаем, с какой позиции начинать чтение текущего топика
            // Each further match closes the previous chunk at its own start. Matches at 10, 500
            // and 900 give chunks [10,500) and [500,900), plus [900,end) after the loop; text
            // before the first match is dropped.
            while (beginTopicMatcher.find()){
                topics.add(page.substring(beginCurrentTopic, beginTopicMatcher.start())); 
                beginCurrentTopic = beginTopicMatcher.start(); //обновляем начало текущего топика
            }
            topics.add(page.substring(beginCurrentTopic)); // чтобы добавить последний
            // Every chunk begins with a message-row match, which getTopicsFromPageChunks relies on
            // when it runs find() with that pattern again.
            return getTopicsFromPageChunks(topics, url);
        } else throw new Exception("Не могу разобрать страницу " + url + " : не найдены топики\n");
    }

    
    /**
     * Searches the {@link Topic}s for the stories and collects the found reviews into the 
     * {@link ReviewBearer}.
     * @param topics {@link ArrayList} of topics to search in.
     * @param stories {@link ArrayList} of the stories.
     * @return {@link ReviewBearer} filled with reviews.
     */
    public static ReviewBearer checkForStoriesLinks(ArrayList<Topic> topics, ArrayList<StoryDTO> stories) {
        // One bearer collects the reviews from all topics; each review is created through it for
        // its story.
        ReviewBearer reviewBearer = new ReviewBearer();
        for (Topic topic : topics) {
            // Paragraphs come sorted by where their story name ends in the text, at most one per
            // story; a topic naming no known story gives an empty list and is skipped.
            ArrayList<Paragraph> paragraphs = splitTopicToParagraphsByStory(topic, stories);
            if (paragraphs.isEmpty()) continue;
            StoryDTO currentStory = null;
            ReviewDTO review = null;
            for (Paragraph paragraph : paragraphs) {
                if (paragraph.getStory() != null) {
                    // A new review starts only when the story name differs from the previous
                    // paragraph's, so consecutive paragraphs whose stories share a name are merged
                    // into one review.
                    if (currentStory == null || !paragraph.getStory().getStoryName().equals(currentStory.getStoryName())) {
                        currentStory = paragraph.getStory();
                        review = reviewBearer.create(currentStory);
                        review.setWebTopicAddress(topic.getAbsoluteURL());
                        // A topic with one paragraph uses the bare message code as the id. With
                        // several, the paragraph's position as found by indexOf is appended, for
                        // example "123_0" and "123_1", which tells reviews from the same message
                        // apart.
                        if (1 == paragraphs.size())
                            review.setCodeOrUID(topic.getMessageCode());
                            else review.setCodeOrUID(topic.getMessageCode() + "_" + paragraphs.indexOf(paragraph));
                        review.setReviewersName(topic.getUserName());
                    }
                }
                // Text is appended rather than set, so a merged review holds the raw HTML of all
                // its paragraphs in webText and the convertText result of each paragraph in
                // convertedText.
                if (currentStory != null && review != null) {
                    review.setWebText(review.getWebText() + paragraph.getParagraph());
                    review.setConvertedText(review.getConvertedText() + convertText(paragraph.getParagraph()));
                }
            }
                
        }
        return reviewBearer;
    }

    
    /**
     * The method for splitting {@link Topic}s to {@link Paragraph}s by story. Paragraphs will be linked with stories.
     * A story name is searched as emphasized text first, then as a separate line, then as a line with '#'.
     * @param topic {@link Topic} to splitting.
     * @param stories {@link ArrayList} of the stories.
     * @return {@link ArrayList} of the objects {@link Paragraph}, sorted by position in the topic's text.
     */
    private static ArrayList<Paragraph> splitTopicToParagraphsByStory(Topic topic, ArrayList<StoryDTO> stories) {
        ArrayList<Paragraph> paragraphs = new ArrayList<Paragraph>();
        Matcher unimatcher;
        // The searches run on the topic's raw HTML, so names are matched together with the
        // entities and tags around them.
        String base = topic.getText();
        // A leading "<br>" is added so that the line and hash patterns, which need a "<br>" before
        // the name, can also match on the first line; text shorter than four characters is left
        // without the prefix.
        if (base.length() >= 4 && !base.substring(0, 4).equals("<br>"))
            base = "<br>" + base;
        for (StoryDTO story : stories) {
            // Emphasis pattern: an opening b, i, u, strong or underline-span tag, then text
            // containing no "</", the name, more such text and a closing tag, so the name must sit
            // inside a single emphasized element. The name is escaped first, then given Е/Ё
            // alternatives, then flexible dashes; this order keeps the groups added by the later
            // steps from being escaped.
            String regexpEmphasis = "<(b|i|u|strong|span style=\"text-decoration: underline\")>((?!</).)*" +
                    convertToDash(convertToYo(convertToNonDirectingSequence(story.getStoryName()))) + "((?!</).)*</(b|i|u|strong|span)>"; 
            // Matches a line holding only the name, optionally after Cyrillic words, digits or
            // spaces, and optionally wrapped in quotes or an entity, e.g. "<br>Рассказ
            // &laquo;Name&raquo;<br>".
            String regexpParagraph = "<br>[А-Яа-я\\d\\s]*?(\"|&.+;)?" + 
                    convertToDash(convertToYo(convertToNonDirectingSequence(story.getStoryName()))) +
                     "(\"|&.+;)?\\s*<br>";
            // Hash pattern: a line with "#" somewhere before the name, and the name ending right
            // at the next "<br>".
            String regexpHash = "<br>.*?#.*?" + 
                    convertToDash(convertToYo(convertToNonDirectingSequence(story.getStoryName()))) + "<br>";
            Pattern patternEmphasis = Pattern.compile(regexpEmphasis);
            Matcher matcherEmphasis = patternEmphasis.matcher(base);
            Pattern patternParagraph = Pattern.compile(regexpParagraph);
            Matcher matcherParagraph = patternParagraph.matcher(base);
            Pattern patternHash = Pattern.compile(regexpHash);
            Matcher matcherHash = patternHash.matcher(base);
            // The patterns are tried in priority order and only the first match of the winning one
            // is kept, so each story yields at most one paragraph; a story matching none of them
            // is skipped.
            if (matcherEmphasis.find()) 
                unimatcher = matcherEmphasis;
            else if (matcherParagraph.find())
                unimatcher = matcherParagraph;
            else if (matcherHash.find())
                unimatcher = matcherHash;
            else continue;
            Paragraph par = new Paragraph();
            par.setStory(story);
            // The regex text is kept so the overlap step below can search again from a later
            // position.
            par.setRegex(unimatcher.pattern().pattern());
            par.setMatchingNameStart(unimatcher.start());
            par.setMatchingNameEnd(unimatcher.end());
            paragraphs.add(par);
        }
        // Sorting by match end puts paragraphs in text order. Each paragraph's text runs from its
        // own name end to the next paragraph's name start; for example, ends at 40 and 90 with the
        // second match starting at 60 give base[40,60) and base[90,end).
        Comparator<Paragraph> comparator = (o1, o2) -> o1.getMatchingNameEnd().compareTo(o2.getMatchingNameEnd());
        paragraphs.sort(comparator);
        for (int i=0; i<paragraphs.size(); i++) {
            if (i<paragraphs.size()-1) {
                // Matches overlap when the previous name match ends after this one starts. The
                // next story's regex is then searched again from the previous end. With [10,50)
                // and [30,70), the search starts at 50: a hit at 55 makes the first paragraph
                // base[50,55), and a miss sets the start to 50, which leaves the first paragraph
                // empty. Only the start moves, so the next paragraph still begins at its old end.
                if (paragraphs.get(i).getMatchingNameEnd() > paragraphs.get(i+1).getMatchingNameStart()) {
                    Pattern pattern = Pattern.compile(paragraphs.get(i+1).getRegex());
                    Matcher matcher = pattern.matcher(base);
                    if (matcher.find(paragraphs.get(i).getMatchingNameEnd()))
                        paragraphs.get(i+1).setMatchingNameStart(matcher.start());
                    else paragraphs.get(i+1).setMatchingNameStart(paragraphs.get(i).getMatchingNameEnd());
                } 
                paragraphs.get(i).setParagraph(base.substring(paragraphs.get(i).getMatchingNameEnd(), 
                        paragraphs.get(i+1).getMatchingNameStart()));
            } else 
                paragraphs.get(i).setParagraph(base.substring(paragraphs.get(i).getMatchingNameEnd()));
        }
        return paragraphs;
    }

    
    /**
     * Builds a Topic from each chunk: the message code and user name come from the row markup, the
     * page and anchored URLs from url, and the body from the text divider. The first chunk without
     * a divider ends the whole call with an Exception, so no topics are returned for that page.
     */
    private static ArrayList<Topic> getTopicsFromPageChunks(ArrayList<String> chunks, String url) throws Exception {
        ArrayList<Topic> results = new ArrayList<Topic>();
        Pattern textDividerPattern = Pattern.compile(textDividerTemplate);
        Pattern beginTopicPattern = Pattern.compile(topicBeginTemplate);
        Pattern userNamePattern = Pattern.compile(userNameTemplate);
        for (String chunk : chunks) {
            Topic topic = new Topic();
            Matcher textDividerPatternMatcher = textDividerPattern.matcher(chunk);
            Matcher beginTopicMatcher = beginTopicPattern.matcher(chunk);
            // Each chunk starts with a message-row match (see dividePageToTopics), so this find()
            // succeeds at position 0.
            beginTopicMatcher.find();
            String idContent = chunk.substring(beginTopicMatcher.start(), beginTopicMatcher.end());
            // Cuts the digits between "id='tr" and the quote before " class='msg-user". For "<tr
            // valign='top' id='tr123' class='msg-user-45'>", the start falls just after "tr" and
            // the end two characters before "class", giving "123".
            topic.setMessageCode(idContent.substring(idContent.indexOf("id='tr") + 6, idContent.lastIndexOf("class='msg-user")-2));
            topic.setPageURL(url);
            // The message code doubles as an in-page anchor, as in url + "#msg123".
            topic.setAbsoluteURL(url + "#msg" + topic.getMessageCode());
            Matcher userNameMatcher = userNamePattern.matcher(chunk);
            // In a chunk without a user-name link the matcher has no match, and start() then
            // throws IllegalStateException rather than the method's own Exception.
            userNameMatcher.find();
            String userName = chunk.substring(userNameMatcher.start(), userNameMatcher.end());
            // Strips the link prefix and the closing quote, parenthesis and quote, leaving only
            // the name passed to the username call.
            topic.setUserName(userName.replace("a href='javascript:username(\"", "").replace("\")'", ""));

            if (textDividerPatternMatcher.find()) {
                int beginText = textDividerPatternMatcher.end();
                // The body ends at the first textDividerEnd after the divider.
                int endText = chunk.indexOf(textDividerEnd, beginText);
                topic.setText(chunk.substring(beginText, endText));
                results.add(topic);
            }
            else throw new Exception("Не могу разобрать страницу " + url + " : топик #" +
                        topic.getMessageCode() + " имеет ошибку (-и)\n");
        }
        return results;
    }

    
    /**
     * Applies every map entry as a literal replace over the whole text. HashMap iteration order is
     * unspecified, so a new key must not occur inside another key or inside any replacement, or
     * the result could depend on that order.
     */
    private static String replaceByMap(String text) {
        for (Map.Entry<String, String> entry : conversionMap.entrySet())
            text = text.replace(entry.getKey(), entry.getValue());
        return text;
    }

    
    /**
     * Uses the copy loop shared by the replace methods below: text before each match is copied
     * from start, the converted match is appended, start moves to the match end, and the tail is
     * appended after the loop, so input with no match comes back unchanged. The lazy .*? ends a
     * match at the first "</span>", and without DOTALL a span crossing a line break is not
     * matched. Example: a, then a line-through span holding x, then b, becomes a[s]x[/s]b.
     */
    private static String replaceSpanStrikeThrough(String text) {
        String spanStrikeThroughStart = "<span style=\"text-decoration:line-through;\">";
        String spanStrikeThroughEnd = "</span>";
        String strikeThroughStart = "[s]";
        String strikeThroughEnd = "[/s]";
        int begin;
        int end;
        int start = 0;
        String s;
        StringBuilder sb = new StringBuilder();
        Pattern pattern = Pattern.compile(spanStrikeThroughStart + ".*?" + spanStrikeThroughEnd);
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            begin = matcher.start();
            end = matcher.end();
            s = text.substring(begin, end);
            s = s.replace(spanStrikeThroughStart, strikeThroughStart);
            s = s.replace(spanStrikeThroughEnd, strikeThroughEnd);
            sb.append(text.substring(start, begin)).append(s);
            start = end;
        }
        sb.append(text.substring(start));
        return sb.toString();
    }

    
    /**
     * Turns underline spans into [u]...[/u]. The start tag must match exactly, with a space after
     * the colon and no semicolon, unlike the strike-through form. Example: a<span
     * style="text-decoration: underline">x</span>b becomes a[u]x[/u]b.
     */
    private static String replaceSpanUnderline(String text) {
        String spanUnderlineStart = "<span style=\"text-decoration: underline\">";
        String spanUnderlineEnd = "</span>";
        String underlineStart = "[u]";
        String underlineEnd = "[/u]";
        int begin;
        int end;
        int start = 0;
        String s;
        StringBuilder sb = new StringBuilder();
        Pattern pattern = Pattern.compile(spanUnderlineStart + ".*?" + spanUnderlineEnd);
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            begin = matcher.start();
            end = matcher.end();
            s = text.substring(begin, end);
            s = s.replace(spanUnderlineStart, underlineStart);
            s = s.replace(spanUnderlineEnd, underlineEnd);
            sb.append(text.substring(start, begin)).append(s);
            start = end;
        }
        sb.append(text.substring(start));
        return sb.toString();
    }

    
    /**
     * Replaces each video iframe with [VIDEO=address], taking the first src attribute inside it.
     * An address containing "/embed/" is rebuilt as a watch-page address from the id after
     * "/embed/", with "?rel=0" removed, so ".../embed/abc123?rel=0" yields the id "abc123". Any
     * other src is kept as it is.
     */
    private static String replaceVideo(String text) {
        String videoURL = "<iframe class=\"videoframe\" .*? src=\".*?\".*?></iframe>";
        String source = "src=\".*?\"";
        String embed = "/embed/";
        Pattern subpattern;
        Matcher submatcher;
        int begin;
        int end;
        int start = 0;
        String s;
        String url;
        StringBuilder sb = new StringBuilder();
        Pattern pattern = Pattern.compile(videoURL);
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            begin = matcher.start();
            end = matcher.end();
            s = text.substring(begin, end);
            subpattern = Pattern.compile(source);
            submatcher = subpattern.matcher(s);
            submatcher.find();
            url = s.substring(submatcher.start(), submatcher.end());
            // Removing the src=" prefix and every quote leaves the bare address.
            url = url.replace("src=\"", "").replace("\"", "");
            if (url.contains(embed)) 
                url = "https://www.youtube.com/watch?v=" + url.substring(url.indexOf(embed) + embed.length()).replace("?rel=0", "");
            sb.append(text.substring(start, begin)).append("[VIDEO=").append(url).append("]");
            start = end;
        }
        sb.append(text.substring(start));
        return sb.toString();
    }

    
    private static String replaceImage(String text) {
        String img = "<img src=\".*?\".*?>";
        String source = "src=\".*?\"";
        String fantlab = "https://fantlab.ru";
        Pattern subpattern;
        Matcher submatcher;
        int begin;
        int end;
        int start = 0;
        String s;
        String url;
        StringBuilder sb = new StringBuilder();
        Pattern pattern = Pattern.compile(img);
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            begin = matcher.start();
            end = matcher.end();
            s = text.substring(begin, end);
            subpattern = Pattern.compile(source);
            submatcher = subpattern.matcher(s);
            submatcher.find();
            url = s.substring(submatcher.start(), submatcher.end());
            url = url.replace("src=\"", "").replace("\"", "");
            // The non-short-circuit | evaluates both checks but gives the same result as ||.
            if (!(url.contains("https://") | url.contains("http://")))
                    url = fantlab + url;
            sb.append(text.substring(start, begin)).append("[IMG]").append(url).append("[/IMG]");
            start = end;
        }
        sb.append(text.substring(start));
        return sb.toString();
    }


    /**
     * Rewrites anchors as [URL=address]description[/URL]; the optional target and rel attributes
     * must come before href, in that order. Example: <a target="_blank" href="p.html">text</a>
     * becomes [URL=p.html]text[/URL].
     */
    private static String replaceURL(String text) {
        String urlStart = "<a (target=\".*?\")?\\s?(rel=\".*?\")?\\s?href=\".*?\">.*?</a>";
        String leftPartUrl = "<a (target=\".*?\")?\\s?(rel=\".*?\")?\\s?href=\"";
        String rightPartUrl = "</a>";
        String replaceLeft = "[URL=";
        String replaceCenter = "]";
        String replaceRight = "[/URL]";
        Pattern subpattern;
        Matcher submatcher;
        int begin;
        int end;
        int start = 0;
        String s;
        int leftPartEnds;
        int rightPartBegin;
        String leftS;
        String actualUrl;
        String description;
        int actualUrlEnds;
        int innerLeftPartEnds;
        Pattern leftPartPattern;
        Matcher leftPartMatcher;
        StringBuilder sb = new StringBuilder();
        Pattern pattern = Pattern.compile(urlStart);
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            begin = matcher.start();
            end = matcher.end();
            s = text.substring(begin, end);

            // leftS is the opening tag up to the first quote-bracket pair; because s starts with
            // "<a ", the match begins at index 0, so positions in leftS equal positions in s.
            subpattern = Pattern.compile(leftPartUrl + ".*?\">");
            submatcher = subpattern.matcher(s);
            submatcher.find();
            leftS = s.substring(submatcher.start(), submatcher.end());

            leftPartPattern = Pattern.compile(leftPartUrl);
            leftPartMatcher = leftPartPattern.matcher(leftS);
            leftPartMatcher.find();
            
            leftPartEnds = submatcher.end();
            // innerLeftPartEnds points just past href=", and the address runs to the next
            // quote-bracket pair; both values are then used as indexes into s.
            innerLeftPartEnds = leftPartMatcher.end();
            actualUrlEnds = leftS.indexOf("\">", innerLeftPartEnds);
            actualUrl = s.substring(innerLeftPartEnds, actualUrlEnds);
            rightPartBegin = s.indexOf(rightPartUrl);
            // The description is everything between the opening tag and the first "</a>", inner
            // markup included.
            description = s.substring(leftPartEnds, rightPartBegin);

            sb.append(text.substring(start, begin)).append(replaceLeft).
                    append(actualUrl).append(replaceCenter).
                    append(description).append(replaceRight);
            start = end;
        }
        sb.append(text.substring(start));
        return sb.toString();
    }

    
    /**
     * Replaces spoiler blocks with [h]...[/h]. The header, including its fixed label, is matched
     * literally, with its parentheses escaped because they are literal text, and the lazy match
     * ends at the first "</div></div>". Example: header + "secret</div></div>" becomes
     * "[h]secret[/h]".
     */
    private static String replaceHidden(String text) {
        String divHiddenStart = "<div class=\"hidden-spoiler\"><p>скрытый текст <span>\\(кликните по нему, чтобы увидеть\\)</span></p><div>";
        String divHiddenEnd = "</div></div>";
        String hiddenStart = "[h]";
        String hiddenEnd = "[/h]";
        Pattern subpattern;
        Matcher submatcher;
        int begin;
        int end;
        int start = 0;
        String s;
        String hidden;
        StringBuilder sb = new StringBuilder();
        Pattern pattern = Pattern.compile(divHiddenStart + ".*?" + divHiddenEnd);
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            begin = matcher.start();
            end = matcher.end();
            s = text.substring(begin, end);
            subpattern = Pattern.compile(divHiddenStart);
            submatcher = subpattern.matcher(s);
            submatcher.find();
            // Everything after the header is the hidden content, and its closing pair of divs
            // becomes [/h].
            hidden = s.substring(submatcher.end());
            hidden = hidden.replace(divHiddenEnd, hiddenEnd);
            sb.append(text.substring(start, begin)).append(hiddenStart).append(hidden);
            start = end;
        }
        sb.append(text.substring(start));
        return sb.toString();
    }

    
    /**
     * Turns quote blocks into [q=author]body[/q], or [q]body[/q] when the cite element is empty.
     * Example: <blockquote class="quote gray">цитата <cite>Name</cite><div>hi</div></blockquote>
     * becomes [q=Name]hi[/q]. The body ends at the first "</div></blockquote>".
     */
    private static String replaceCite(String text) {
        String blockquote = "<blockquote class=\"quote gray\">цитата <cite>.*?</cite><div>.*?</div></blockquote>";
        String citeBy = "<cite>.*?</cite>";
        String citeBody = "<div>.*?</div></blockquote>";
        Pattern subpatternCiteBy;
        Matcher submatcherCiteBy;
        Pattern subpatternCiteBody;
        Matcher submatcherCiteBody;
        String valueCiteBy;
        String valueCiteBody;
        int begin;
        int end;
        int start = 0;
        String s;
        StringBuilder sb = new StringBuilder();
        Pattern pattern = Pattern.compile(blockquote);
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            begin = matcher.start();
            end = matcher.end();
            s = text.substring(begin, end);
            subpatternCiteBy = Pattern.compile(citeBy);
            submatcherCiteBy = subpatternCiteBy.matcher(s);
            submatcherCiteBy.find();
            valueCiteBy = s.substring(submatcherCiteBy.start(), submatcherCiteBy.end()).replace("<cite>", "").replace("</cite>", "");
            subpatternCiteBody = Pattern.compile(citeBody);
            submatcherCiteBody = subpatternCiteBody.matcher(s);
            submatcherCiteBody.find();
            valueCiteBody = s.substring(submatcherCiteBody.start(), submatcherCiteBody.end()).replace("<div>", "").replace("</div></blockquote>", "");
            sb.append(text.substring(start, begin));
            if (valueCiteBy.equals("")) 
                sb.append("[q]");
            else sb.append("[q=").append(valueCiteBy).append("]");
            sb.append(valueCiteBody).append("[/q]");
            start = end;
        }
        sb.append(text.substring(start));
        return sb.toString();
    }

    
    /**
     * Converts disc-style lists. The outer tags are swapped for markers first, then each
     * <li>x</li> inside the block becomes [*]x through the same copy loop used for the whole text.
     * Example: <ol style="list-style-type: disc;"><li>a</li><li>b</li></ol> gives
     * [list][*]a[*]b[/list]. Lists with any other style attribute are not matched.
     */
    private static String replaceList(String text) {
        String listBegin = "<ol style=\"list-style-type: disc;\">";
        String listEnd = "</ol>";
        String listLineMarker = "[*]";
        String listLine = "<li>.*?</li>";
        String listBeginMarker = "[list]";
        String listEndMarker = "[/list]";
        Pattern listPattern;
        Matcher listMatcher;
        Pattern linePattern;
        Matcher lineMatcher;
        int begin;
        int end;
        int innerBegin;
        int innerEnd;
        int start = 0;
        int innerStart;
        String s;
        String line;
        StringBuilder sb = new StringBuilder();
        StringBuffer innerSb;
        listPattern = Pattern.compile(listBegin + ".*?" + listEnd);
        listMatcher = listPattern.matcher(text);
        while (listMatcher.find()) {
            // Reset for each list, because line positions are relative to that list's own text s.
            innerStart = 0;
            begin = listMatcher.start();
            end = listMatcher.end();
            s = text.substring(begin, end);
            s = s.replace(listBegin, listBeginMarker).replace(listEnd, listEndMarker);//начало, конец списка - в обрамление
            linePattern = Pattern.compile(listLine);
            lineMatcher = linePattern.matcher(s);
            innerSb = new StringBuffer();
            while (lineMatcher.find()) {
                innerBegin = lineMatcher.start();
                innerEnd = lineMatcher.end();
                line = s.substring(innerBegin, innerEnd);//строка списка
                line = line.replace("<li>", listLineMarker).replace("</li>", "");//вытаскиваем маркеры
                innerSb.append(s.substring(innerStart, innerBegin)).append(line);//включаем обратно в текст списка
                innerStart = innerEnd;//перемещаемся по списку
            } 
            innerSb.append(s.substring(innerStart));
            sb.append(text.substring(start, begin)).append(innerSb.toString());
            start = end;
        }
        sb.append(text.substring(start));
        return sb.toString();
    }

    
    /**
     * Turns raw message HTML into bracket markup, and the order matters. The map runs first, so
     * known smileys are codes before replaceImage sees them. Spans are converted before links, so
     * link descriptions carry bracket tags. Links, video and images are done before quotes,
     * spoilers and lists, so those blocks wrap already-converted content.
     */
    private static String convertText(String text) {
        text = replaceByMap(text);
        text = replaceSpanUnderline(text);
        text = replaceSpanStrikeThrough(text);
        text = replaceURL(text);
        text = replaceVideo(text);
        text = replaceImage(text);
        text = replaceCite(text);
        text = replaceHidden(text);
        text = replaceList(text);
        text = removeOrphan(text);
        return text;
    }

    
    // текст возвращается без изменений
    private static String removeOrphan(String text) {
        return text;
    }

    
    /**
     * Turns each Е or Ё, in either case, into a group that accepts both letters, so a name written
     * with one matches text written with the other; "Ель" becomes "(Е|Ё)ль". It runs after
     * escaping, so these parentheses stay live regex groups.
     */
    private static String convertToYo(String s) {
        String c;
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            c = s.substring(i, i + 1);
            if (c.equals("Е") | c.equals("Ё")) 
                result.append("(Е|Ё)");
            else if (c.equals("е") | c.equals("ё"))
                result.append("(е|ё)");
            else result.append(c);
        }
        return result.toString();
    }

    
    private static String convertToDash(String s) {
        // A dash followed by a space becomes an optional dash of any kind plus an optional space.
        // "Кто - я" turns into "Кто (-|—|&mdash;)?\s?я", which matches both "Кто — я" and "Кто я".
        if (s.contains("- "))
            s = s.replace("- ", "(-|—|&mdash;)?\\s?");
        if (s.contains("— "))
            s = s.replace("— ", "(-|—|&mdash;)?\\s?");
        // The check looks for the plain entity, but the replace targets "\&mdash; ", because
        // escaping has already put a backslash before "&".
        if (s.contains("&mdash; "))
            s = s.replace("\\&mdash; ", "(-|—|&mdash;)?\\s?");
        return s;
    }

    //При преобразовании исключаем последовательности, не применимые в регулярном выражении
    private static String convertToNonDirectingSequence(String s) {
        // Backslashes are doubled first, so the backslashes added before the characters below are
        // not doubled again. Each listed character gets a backslash so a name like "Who? (2)" is
        // matched literally. Java regex allows a backslash before any non-letter, so "," and "&"
        // stay literal after escaping.
        if (s.contains("\\"))
            s = s.replace("\\", "\\\\");
        if (s.contains("["))
            s = s.replace("[", "\\[");
        if (s.contains("]"))
            s = s.replace("]", "\\]");
        if (s.contains("?"))
            s = s.replace("?", "\\?");
        if (s.contains("*"))
            s = s.replace("*", "\\*");
        if (s.contains("+"))
            s = s.replace("+", "\\+");
        if (s.contains(","))
            s = s.replace(",", "\\,");
        if (s.contains("&"))
            s = s.replace("&", "\\&");
        if (s.contains("^"))
            s = s.replace("^", "\\^");
        if (s.contains("|"))
            s = s.replace("|", "\\|");
        if (s.contains("{"))
            s = s.replace("{", "\\{");
        if (s.contains("}"))
            s = s.replace("}", "\\}");
        if (s.contains("$"))
            s = s.replace("$", "\\$");
        if (s.contains("("))
            s = s.replace("(", "\\(");
        if (s.contains(")"))
            s = s.replace(")", "\\)");
        return s;
    }

    /**
     * Searches and return substring of the searched characters, that points to URL of the blog article from web-pages
     * URL.
     * @param url URL of the page to search in.
     * @return substring of the searched characters, that points to URL of the blog article 
     *         (like "blogarticle38571"). If not found, returns a empty line.
     */
    public static String getBlogArticleRelativeURL(String url) {
        // Null or empty input gives "" before any regex work.
        if (isNullOrEmpty(url)) {
            return "";
        }
        // Only the first occurrence is returned, so ".../blogarticle123?page=2" gives
        // "blogarticle123".
        Pattern pattern = Pattern.compile("blogarticle\\d+");
        Matcher matcher = pattern.matcher(url);
        return matcher.find() ? url.substring(matcher.start(), matcher.end()) : "";
    }

    /**
     * Checks whether String values is null or empty.
     * @param s String value to test.
     * @return true if s is null or empty. Otherwise returns false.
     */
    public static Boolean isNullOrEmpty(String s){
        // The null check comes first, so isEmpty() is never called on null; a string of only
        // spaces counts as non-empty.
        return null == s || s.isEmpty();
    }
}
