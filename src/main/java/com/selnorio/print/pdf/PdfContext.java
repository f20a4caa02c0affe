/*
 * Holds the state shared while one PDF document is built: its font map, resource list,
 * cross-reference table and the proc set object number fixed at construction.
 */
package com.selnorio.print.pdf;

import java.io.Serializable;

public class PdfContext implements Serializable
{
  private FontMap fonts;
  private ResourceList resources;
  /**
   * Collects object byte offsets, such as those PdfImage.writeTo records.
   */
  private XrefTable objects = new XrefTable();
  private int procSetObjectNumber = 0;

  public PdfContext(int procSetObjectNumber)
  {
    fonts      = new FontMap();
    resources  = new ResourceList();
    this.procSetObjectNumber = procSetObjectNumber;
  }

  public FontMap getFonts()
  { return fonts; }

  public ResourceList getResources()
  { return resources; }

  public int getProcSetObjectNumber()
  { return procSetObjectNumber; }

  public XrefTable getObjects()
  { return objects; }
}
