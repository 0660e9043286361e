<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:include href="../common/para.xsl"/>
  <xsl:output method="html" indent="no"/>
  <xsl:param name="title">none</xsl:param>
  <xsl:template match="/doc"><html><h1><xsl:value-of select="$title"/></h1><xsl:apply-templates/></html></xsl:template>
</xsl:stylesheet>
