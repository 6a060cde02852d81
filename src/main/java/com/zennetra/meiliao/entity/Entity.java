/*
 * Empty base class extended by the entity types; it declares no members.
 */
package com.zennetra.meiliao.entity;

public class Entity {
}
