package org.mimero.controller.util;

import java.util.ArrayList;

import org.mimero.controller.DatabaseController;
import org.mimero.controller.entity.ReviewBearer;
import org.mimero.model.GroupReviewsInterimDTO;
import org.mimero.model.ReviewDTO;
import org.mimero.model.ReviewsInterimDTO;
import org.mimero.model.StoryDTO;

/**
 * Класс-посредник для связи пользовательского интерфейса с базой данных.
 */
public class DataClient {
    
    /**
     * Экранирует одинарные кавычки для подстановки значения в строковый литерал SQL.
     * @param value - исходное значение
     * @return значение с удвоенными одинарными кавычками
     */
    private static String escape(String value) {
        // String.valueOf turns a null value into the text "null", so a null argument is matched as
        // that literal word and never as SQL NULL. Doubling single quotes keeps the value inside
        // its literal, e.g. it's becomes it''s.
        return String.valueOf(value).replace("'", "''");
    }
    
    /**
     * Добавляет в БД отзыв и связанную с ним запись отзыв-рассказ.
     * @param review - основная информация об отзыве
     * @param interim - информация о соответствии рассказу, к которому относится отзыв
     */
    private static void insertReview(ReviewDTO review, ReviewsInterimDTO interim) {
        // The review and its review-story link are two separate inserts. The link's index must
        // correspond to the review passed with it.
        DatabaseController.insertRecord(review);
        DatabaseController.insertRecord(interim);
    }
    
    /**
     * Обновляет существующий в БД отзыв путём перезаписи его полей произвольного содержания.
     * Не изменяет ключевые поля: собственный код и номер рассказа внутри группы.
     * @param originalReview - существующий отзыв, который берётся из базы данных
     * @param newReview - новый отзыв (может содержать неактуальные значения в полях, которые не подлежат изменению)
     */
    private static void updateReview(ReviewDTO originalReview, ReviewDTO newReview) {
        // Only the exact value 1 permits overwriting. Any other value only logs the refusal, and
        // the stored record stays as it was.
        if(originalReview.getAllowOverwrite() != 1) {
            System.out.println("Отзыв " + originalReview.getUID() + " не допущен к перезаписи");
            return;
        }

        // сохраняем рабочие поля, которые могли измениться
        originalReview.setWebText(newReview.getWebText());
        // Only these two content fields are copied. The stored record keeps its own UID and other
        // key fields, so stale keys in newReview are never written.
        originalReview.setConvertedText(newReview.getConvertedText());

        // The record read from the database is the one updated, so the row is found by its stored
        // keys.
        DatabaseController.updateRecord(originalReview);
    }
    
    /**
     * Ищет в БД отзыв с тем же отзывающим, адресом темы и кодом отзыва (типа UID), что и переданный.
     * Поскольку одинаковые отзывы должны быть уникальными, то в возвращаемом списке должно быть
     * не более одного такого отзыва.
     * @param review - отзыв, для которого проверяем
     * @return список отзывов, удовлетворяющих условиям, или null при ошибке запроса
     */
    private static ArrayList<ReviewDTO> searchEqualReviews(ReviewDTO review) {
        // A match needs Review columns 2, 3 and 8 all equal to the reviewer's name, topic address
        // and code/UID. Each value goes through escape so a quote cannot end the literal early.
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM ").append(DatabaseController.reviewTableName)
                .append(" WHERE ").append(DatabaseController.columnNameReview(2))
                .append(" = '").append(escape(review.getReviewersName())).append("' AND ")
                .append(DatabaseController.columnNameReview(3))
                .append(" = '").append(escape(review.getWebTopicAddress())).append("' AND ")
                .append( DatabaseController.columnNameReview(8))
                .append(" = '").append(escape(review.getCodeOrUID())).append("';");
        
        // A null result from a failed query is passed on unchanged; processReviews treats it as an
        // error.
        return (ArrayList<ReviewDTO>)DatabaseController.getRecordsByExpression(DatabaseController.reviewTableName, sb.toString());
    }
    
    /**
     * Обрабатывает список отзывов, передавая их в БД.
     * Если такого отзыва ещё не существует, то записывает в базу данных.
     * Если такой уже существует и отзыв допущен к перезаписи (allowOverwrite), то обновляет запись.
     * Если запрос к базе данных не произошёл из-за ошибки, или в базе обнаружилось более одного совпадения
     * для какого-либо отзыва, то выбрасывается исключение.
     * @param reviews - отзывы и соответствующие им записи отзыв-рассказ
     * @throws java.lang.Exception - если запрос к БД не произошёл или обнаружена неоднозначная ситуация
     */
    public static void processReviews(ReviewBearer reviews) throws Exception {
        // Reviews and interims are paired by index, so getInterims() needs at least as many
        // entries as getReviews(). Processing stops at the first exception, and reviews already
        // written before it stay in the database.
        for(int i=0; i<reviews.getReviews().size(); i++) {
            ArrayList<ReviewDTO> reviewsInDB = searchEqualReviews(reviews.getReviews().get(i));
            if(reviewsInDB == null)
                throw new Exception("Поиск в базе данных вызвал ошибку");
            // For a non-null list exactly one of the three size checks holds. That gives insert on
            // 0, update on 1 and exception on more than 1.
            if(reviewsInDB.isEmpty())
                insertReview(reviews.getReviews().get(i), reviews.getInterims().get(i));
            if(reviewsInDB.size() == 1)
                updateReview(reviewsInDB.get(0), reviews.getReviews().get(i));
            if(reviewsInDB.size() > 1)
                throw new Exception("Поиск в базе данных обнаружил более одного совпадения для конкретного отзыва: требуется проверка (" + reviews.getReviews().get(i).getCodeOrUID() + ")");
        }
    }
    
    /**
     * Возвращает список рассказов, которые содержатся в указанной группе рассказов.
     * @param groupUID - группа, в которой рассказы находятся
     * @return - список рассказов группы
     */
    public static ArrayList<StoryDTO> getStoriesByGroupUID(String groupUID) {
        
        // Story column 4 holds the group the story belongs to.
        String expression = "SELECT * FROM " + DatabaseController.storyTableName
                + " WHERE " + DatabaseController.columnNameStory(4)
                + " = '" + escape(groupUID) + "'";
        
        return (ArrayList<StoryDTO>)DatabaseController.getRecordsByExpression(DatabaseController.storyTableName, expression);
    }
    
    /**
     * Возвращает список отзывов, относящихся к группе рассказов.
     * @param groupUID - группа рассказов
     * @return список групповых отзывов
     */
    public static ArrayList<ReviewDTO> getGroupReviewsByGroupUID(String groupUID) {
        
        StringBuilder expressionSB = new StringBuilder();
        // Review column 1 is matched to GroupReviews_I column 2, and GroupReviews_I column 1 is
        // filtered by the group. SELECT * also returns the link table's columns, and the results
        // are read as "Review" records.
        expressionSB.append("SELECT * FROM ").append(DatabaseController.reviewTableName)
                .append(" INNER JOIN ").append(DatabaseController.groupReviewsInterimTableName)
                .append(" ON ").append(DatabaseController.groupReviewsInterimTableName)
                .append(".").append(DatabaseController.columnNameGroupReviews_I(2))
                .append(" = ").append(DatabaseController.reviewTableName)
                .append(".").append(DatabaseController.columnNameReview(1))
                .append(" WHERE ").append(DatabaseController.groupReviewsInterimTableName)
                .append(".").append(DatabaseController.columnNameGroupReviews_I(1))
                .append(" = '").append(escape(groupUID)).append("'");
        
        return (ArrayList<ReviewDTO>)DatabaseController.getRecordsByExpression(DatabaseController.reviewTableName, expressionSB.toString());
    }
    
    /**
     * Возвращает список отзывов, относящихся к данному рассказу.
     * @param storyUID - рассказ
     * @return список отзывов к рассказу
     */
    public static ArrayList<ReviewDTO> getReviewsByStoryUID(String storyUID) {
        
        StringBuilder expressionSB = new StringBuilder();
        // The column order is the reverse of GroupReviews_I: here Reviews_I column 1 is the review
        // and column 2 is the story.
        expressionSB.append("SELECT * FROM ").append(DatabaseController.reviewTableName)
                .append(" INNER JOIN ").append(DatabaseController.reviewsInterimTableName)
                .append(" ON ").append(DatabaseController.reviewsInterimTableName)
                .append(".").append(DatabaseController.columnNameReviews_I(1))
                .append(" = ").append(DatabaseController.reviewTableName)
                .append(".").append(DatabaseController.columnNameReview(1))
                .append(" WHERE ").append(DatabaseController.reviewsInterimTableName)
                .append(".").append(DatabaseController.columnNameReviews_I(2))
                .append(" = '").append(escape(storyUID)).append("'");
        
        return (ArrayList<ReviewDTO>)DatabaseController.getRecordsByExpression(DatabaseController.reviewTableName, expressionSB.toString());
    }
    
    /**
     * Возвращает список записей Связь отзыв-рассказ о данном рассказе.
     * @param storyUID - рассказ, о котором дополнительная информация
     * @return список записей Связи Отзыв-Рассказ
     */
    public static ArrayList<ReviewsInterimDTO> getReviewsInterimByStoryUID(String storyUID) {
        
        StringBuilder expressionSB = new StringBuilder();
        expressionSB.append("SELECT * FROM ").append(DatabaseController.reviewsInterimTableName)
                .append(" WHERE ")
                .append(DatabaseController.columnNameReviews_I(2))
                .append(" = '").append(escape(storyUID)).append("'");
        
        return (ArrayList<ReviewsInterimDTO>)DatabaseController.getRecordsByExpression(DatabaseController.reviewsInterimTableName, expressionSB.toString());
    }
    
    /**
     * Возвращает список записей Связь группа-отзыв для данной группы.
     * @param groupUID - группа, о которой дополнительная информация
     * @return список записей Связи Группа-Отзыв
     */
    public static ArrayList<GroupReviewsInterimDTO> getGroupReviewsInterimByGroupUID(String groupUID) {
        
        StringBuilder expressionSB = new StringBuilder();
        expressionSB.append("SELECT * FROM ").append(DatabaseController.groupReviewsInterimTableName)
                .append(" WHERE ")
                .append(DatabaseController.columnNameGroupReviews_I(1))
                .append(" = '").append(escape(groupUID)).append("'");
        
        return (ArrayList<GroupReviewsInterimDTO>)DatabaseController.getRecordsByExpression(DatabaseController.groupReviewsInterimTableName, expressionSB.toString());
    }    
}
