/*
 * Mutable pair of a name and a text value, both filled through setters.
 */
package com.iflytek.cssp.model;

public class ObjectProperty
{
  private String name;
  private String text;
  
  public void setText(String text)
  {
    this.text = text;
  }
  
  public void setName(String name)
  {
    this.name = name;
  }
  
  public String getText()
  {
    return this.text;
  }
}
