-- Intranet schema (MariaDB/MySQL): the tables that the intranet DAOs read through
-- SeniorSqlConnection, in the database that its URL names, and the database basis that the junior
-- DAOs name in their SQL. Load it with: mariadb <database> < intranet-schema.sql

-- Senior: index entries (appels), articles (refer) and what they link to.
CREATE TABLE appels (num_ap VARCHAR(20) PRIMARY KEY, intitule VARCHAR(500), cle_class VARCHAR(500), type_app INT);
-- fichier is the path of the article file: <nref>.xml is read as UTF-8, any other extension as Latin-1.
CREATE TABLE refer (num_ref VARCHAR(20) PRIMARY KEY, intitule VARCHAR(500), cle_class VARCHAR(500), fichier VARCHAR(500),
	statut VARCHAR(50), etat_classification VARCHAR(50), nbsignes INT);
CREATE TABLE editeur (num_ref VARCHAR(20), editeur VARCHAR(255));
CREATE TABLE ouvrage (num_ref VARCHAR(20), ouvrage VARCHAR(50));
CREATE TABLE auteur (identifiant VARCHAR(50) PRIMARY KEY, nom VARCHAR(255), prenom VARCHAR(255), titres VARCHAR(500), cds VARCHAR(255));
CREATE TABLE aut_ref (num_ref VARCHAR(20), identifiant VARCHAR(50));
CREATE TABLE racine_classif (num_ref VARCHAR(20), catid INT);
-- type_lien '2', '3' or '5' gives the article's napp_t2, napp_t3 or napp_t5.
CREATE TABLE app_ref (num_ref VARCHAR(20), num_ap VARCHAR(20), type_lien CHAR(1));

-- Senior media, one row per media and scope ('SENIOR', 'JUNIOR'). statut belongs to refer alone,
-- as MediaSeniorIntranetDao names it unqualified next to media.
CREATE TABLE media (idmed VARCHAR(50), scope VARCHAR(20), intitule VARCHAR(500), legende TEXT, copyright VARCHAR(255),
	type_technique VARCHAR(50), livrable CHAR(1), is_autonome CHAR(1), PRIMARY KEY (idmed, scope));
CREATE TABLE med_app (idmed VARCHAR(50), num_ap VARCHAR(20));
-- num_ref is a refer reference, or one of 'INI', 'FS', 'ORPHELIN', 'ATLAS'.
CREATE TABLE med_ref (idmed VARCHAR(50), num_ref VARCHAR(20));
CREATE TABLE categoriesmedia (cacat VARCHAR(20), camed VARCHAR(50));
CREATE TABLE assemblage (assemblage_id VARCHAR(50), composant_id VARCHAR(50));
CREATE TABLE extensions (type_technique VARCHAR(50), extensions VARCHAR(255));

-- Junior: media of the junior articles, linked documents, index entries (type 'E') and their tags.
CREATE TABLE articles_medias (article_id VARCHAR(20), media_id VARCHAR(50));
CREATE TABLE documents (id INT PRIMARY KEY, titre VARCHAR(500), introduction TEXT, contenu TEXT);
CREATE TABLE entrees_index (entree_index_id INT PRIMARY KEY, intitule VARCHAR(500), type CHAR(1), cle_classement VARCHAR(500));
CREATE TABLE balises (article_id VARCHAR(20), entree_index_id INT);

-- Junior articles (their files are <num_ref>.xml) and media, in the database basis.
CREATE DATABASE IF NOT EXISTS basis CHARACTER SET utf8mb4;
CREATE TABLE basis.commandes (id INT PRIMARY KEY, num_ref VARCHAR(20), titre VARCHAR(500));
CREATE TABLE basis.commandesmedias (idmed VARCHAR(50) PRIMARY KEY, titre VARCHAR(500), legende TEXT, valide INT, copyright VARCHAR(255));
