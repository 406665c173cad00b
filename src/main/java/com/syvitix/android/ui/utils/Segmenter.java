package com.syvitix.android.ui.utils;

import android.text.TextUtils;

/**
 * Структура, поддерживающая как обычный список (простой случай - отсутсвует группировка секций)
 * так и секционированный список, где список элементов подразделен на нэймспейсы - секции.
 */
public interface Segmenter {

    /**
     * При значении {@link Footer#state} == {@link Footer.State#Message} внутри сообщение.
     * <p>
     * При значениях {@link Footer#state} == {@link Footer.State#Error} или {@link Footer.State#Loading}
     * внутри просто {@link Object}.
     */
    public static class Footer {
        /**
         * The state decides how message is read: only Message carries text in it.
         */
        public static enum State {
            Loading,
            Error,
            Message
        }

        /**
         * Null until assigned; getState returns it as is.
         */
        public State state;

        /**
         * Meaningful only when state is Message; it may be null otherwise.
         */
        public String message;

        public State getState() {
            return state;
        }

        @Override
        public String toString() {
            // Falls back to Object.toString when message is null or empty, so a footer without
            // text never prints as an empty string. For example, message "" gives the class name
            // and hash.
            return TextUtils.isEmpty(message) ? super.toString() : message;
        }
    }

    /**
     * Сбросить внутреннее состояние структуры
     */
    void invalidate();

    /**
     * @return - Instance {@link Segmenter.Footer}, представляющий состояние футера (текст, ошибка,
     * кнопки в будущем) или {@link null} если футер отсутствует, например список ещё не загружен или
     * изначально пустой
     */
    Footer getFooter();

    /**
     * @param position - Абсолютная позиция итема в списке
     * @return true - является позицией представления, не содержащего действительные данные, например
     * хедер, футер, разделитель и т.п. Это позиция в общей массиве элементов. То есть, сколько
     * секций и итемов в этих секциях не имело бы значения для этого метода. {@link Segmenter#getItem(int)}
     * возвращает {@link Segmenter#isHeader(int)} == false
     */
    boolean isHeader(int position);

    /**
     * Title for section, if supported
     *
     * @param position - Абсолютная позиция итема в списке
     * @return Non-null CharSequence if current item isn't header
     * @see Segmenter#isHeader(int)
     */
    CharSequence getTitle(int position);

    /**
     * @return Возвращает количество секций, независимо от количества объектов внутри секции.
     */
    int getSectionCount();

    /**
     * @param section0 - Индекс секции в списке. Если параметр вне допустимых границ возвращаемое значение не определено.
     * @return Возвращает абсолютный индекс первого элемента секции. Если параметр вне допустимых границ возвращаемое значение не определено.
     */
    int getSectionStart(int section0);

    /**
     * @param section0 - Индекс секции в списке. Если параметр вне допустимых границ возвращаемое значение не определено.
     * @return Возвращает количество элементов в секции. Если параметр вне допустимых границ возвращаемое значение не определено.
     */
    int getSectionLength(int section0);

    /**
     * @param position - Сквозной индекс объекта в списке.
     * @return возвращаем localIndex, индекс внутри секции, чтобы была возможность получить по нему Item.
     * Если в данном Segmenter нет секций (то есть он простой последовательный),
     * то будет возвращён position в виде сквозного индекса
     */
    int getSectionIndex(int position);

    int getItemCount();

    /**
     * @param position - Сквозной массив индекс (без секчии).
     * @return Item вне зависимости от того, в какой секции он находится.
     * Если для данной позиции вместо Item находится хедер, возвращается null.
     */
    <T> T getItem(int position);

}
