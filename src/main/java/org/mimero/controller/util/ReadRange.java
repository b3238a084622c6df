package org.mimero.controller.util;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.mimero.controller.TextProcessor;
import org.mimero.controller.WebController;
import org.mimero.controller.entity.Topic;

/**
 * Класс для асинхронного скачивания и распределения по темам страниц диапазона.
 * Извлекает страницы и делит на темы с использованием соответствующих методов
 * WebController и TextProcessor, и возвращает объект ArrayList<Topic>.
 */
public class ReadRange extends SwingWorker<ArrayList<Topic>, Void> {
    
    private String baseURL;
    private Integer beginPage, endPage;
    private Component parent; // класс, вызвавший исполнение, для максимального упрощения работы с диалоговыми окнами
    
    /**
     * Конструктор принимает начальный адрес скачивания (без суффикса "номер страницы"),
     * номер страницы, с которой начинается скачивание, и номер страницы, с которой оно заканчивается.
     * baseURL и номера страниц должны быть заданы заранее и проверены. 
     * @param baseURL - начальный адрес скачивания
     * @param beginPage - первая страница диапазона
     * @param endPage - последняя страница диапазона
     * @param parent - (только для сообщений) объект, от которого встроены окна
     */
    public ReadRange(String baseURL, Integer beginPage, Integer endPage, Component parent) {
        this.baseURL = baseURL;
        this.beginPage = beginPage;
        this.endPage = endPage;
        this.parent = parent;
    }
    
    @Override
    public ArrayList<Topic> doInBackground() {
        
        String currentURL, page;
        ArrayList<Topic> topics = new ArrayList<>();
        setProgress(0);
        
        // Both ends are inclusive. If beginPage is greater than endPage the loop never runs and an
        // empty list is returned.
        for(int i=beginPage; i<=endPage; i++) {
            currentURL = WebController.addPrefix(baseURL, i); // добавляем номер страницы к адресу
            System.out.println(currentURL);
            try {
                page = WebController.getPage(currentURL);
                // The pause follows every download attempt, whether or not the page came back.
                Thread.sleep(200); // с паузой для меньшей нагрузки
                if(!TextProcessor.isNullOrEmpty(page)) {
                    topics.addAll(TextProcessor.dividePageToTopics(page, currentURL));
                } else {
                    System.out.println("Страница " + i + " не загрузилась\n");
                    // The message dialog blocks this loop until it is closed, so no further pages
                    // load meanwhile.
                    JOptionPane.showMessageDialog(
                        parent,
                        "Страница форума не загрузилась: " + i + ". Попробуйте перезагрузить её позднее.",
                        "Загрузить страницы форума",
                        JOptionPane.WARNING_MESSAGE);
                }
                // Progress advances for empty pages too, so the bar reaches 100 even when some
                // pages failed.
                setProgress(percentage(beginPage, endPage, i)); // обновляем прогресс скачивания
            } catch(InterruptedException e) {
                break;
            } catch(Exception e) {
                System.out.println(e);
                JOptionPane.showMessageDialog(
                    parent,
                    "Загрузка страниц форума произошла с ошибкой: " + e.getMessage()
                            + "\n(страницы с " + beginPage + " по " + endPage + ", ошибка на странице № " + i + ")",
                    "Загрузить страницы форума",
                    JOptionPane.ERROR_MESSAGE);
                // After an error progress drops to 0 and the loop moves on to the next page. The
                // next page that completes sets the real percentage again.
                setProgress(0);
            }
        }
        // Topics from failed pages are simply absent. The returned list carries no sign of which
        // pages were missed.
        return topics;
    }
    
    // процент от начального до конечного числа
    private int percentage(int start, int end, int actual) {
        // Pages 3 to 7 at page 5 give (5-3+1)*100/(7-3+1) = 60, and the last page gives 100.
        // Integer division rounds down.
        return ( ((actual-start)+1)*100 ) / ((end-start)+1);
    }
    
}
