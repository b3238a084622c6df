package org.mimero.model;

/**
 * Действия внешнего ключа при удалении и изменении связанной записи.
 */
public enum ActionsType {
    CASCADE, SET_NULL
}
