-- Schema of the PostgreSQL database "eu" read by web/senior/SeniorSqlDao (senior web indexation).
-- Load: psql -h <host> -U <user> -d eu -f eu-schema.sql

create table referentiel_web (nref text, napp text, url text, titre_seo text, titre_h1 text, titre_a text,
	titre_sujet text, sort_title text, snippet text, nb_medias integer);
create table article_entry (nref text primary key, type text, list_title text, sort_title text);
create table article_evenement_meta (nref text primary key, sous_titre text, date_debut date, date_fin date,
	pays_affiche text, pays_non_affiche text);
create table article_xml (nref text primary key, processed_xmlweb text);
create table authors (author_code text primary key, first_name text, last_name text, title text);
create table article_authors (nref text, author_code text);
create table index_entry (napp text primary key, type integer, sort_title text, catsens text, primary_title text);
create table index_entry_article (napp text, nref text, tapp text);
create table index_ref_article (napp text, nref text, snippet text, stit_xml text);
create table copyright (copy_id text primary key, copyright_holder text);
create table media (media_id text primary key, title text, caption text, copy_id text, media_type text,
	type_semantique text, sort_media text, snippet text);
create table media_napps (media_id text, napp text, tapp text);
create table article_media (nref text, media_id text);
create table assemblage (assemblage_id text, composant_id text);
create table category_hierarchy (category_id text primary key, parent_category_id text);
create table category_article (nref text, category_id text);
create table category_media (media_id text, category_id text);
